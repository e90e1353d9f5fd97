package com.obdera.school.faq.widget;

public class MultiImageView {
    public interface ItemClickListener { }
    public interface ItemLongClickListener { }
    public interface OnItemClickListener { }
    public interface OnItemLongClickListener { }
}
