package com.obdera.school.faq.widget;

public class ImageShowWidget {
    public interface ItemClickListener { }
    public interface ItemLongClickListener { }
    public interface OnItemClickListener { }
    public interface OnItemLongClickListener { }
}
