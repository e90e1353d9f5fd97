/*
 * Lists a fixed set of three classroom functions, built once in the constructor, each shown as an
 * icon and a label. Each icon is a StateListDrawable that switches between a normal and a pressed
 * image as the view's pressed, focused and enabled states change. Rows are inflated anew on every
 * getView call.
 */
package com.obdera.school.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <课堂功能列表ListView>
 */
public class ClassTypeAdapter extends BaseAdapter {

    private Context context;

    private List<TypeItem> items ;

    public ClassTypeAdapter(Context context){
    	this.context = context;
    	// The list is fixed at construction. A later call to buildItems returns a fresh list but
    	// does not replace this one.
    	items = buildItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		View view = View.inflate(context, R.layout.class_teacher_item, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        TypeItem item = items.get(position);
        // The pressed icon fills both the pressed and the focused slots, so a focused row and a
        // pressed row show the same image.
        iconView.setImageDrawable(createStateDrawable(context, item.getNormalIcon(), item.getPressedIcon(), item.getPressedIcon()));
		nameView.setText(item.getName());
        return view;
    }

    public List<TypeItem> buildItems(){
        List<TypeItem> items = new ArrayList<TypeItem>();
        // Each entry holds a label, the normal and pressed drawable ids, and a type number. The
        // order of these adds is the row order, so position 0 is the first entry.
        items.add(new TypeItem("签到", R.drawable.sk_icon_stc_n, R.drawable.sk_icon_stc_p,0));
        items.add(new TypeItem("随堂测", R.drawable.sk_icon_qd_n, R.drawable.sk_icon_qd_p,1));
        items.add(new TypeItem("更多", R.drawable.sk_icon_gd_n, R.drawable.sk_icon_gd_p,1));
        return items;
    }

    class TypeItem{
        private String name;
        private int normalIcon;
        private int pressedIcon;
        public int type;

        public TypeItem(String name, int normalIcon, int pressedIcon, int type){
            this.name = name;
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public int getPressedIcon() {
            return pressedIcon;
        }
    }

    /**
     * create a new StateListDrawable from the three specified drawable ids (-1 for none).
     */
    private StateListDrawable createStateDrawable(Context context,
			int normalId, int pressedId, int focusedId) {
		// An id of -1 gives a null drawable for that state instead of a resource lookup.
		Drawable normal = normalId == -1 ? null : context.getResources()
				.getDrawable(normalId);
		Drawable pressed = pressedId == -1 ? null : context.getResources()
				.getDrawable(pressedId);
		Drawable focus = focusedId == -1 ? null : context.getResources()
				.getDrawable(focusedId);
		// StateListDrawable shows the first state set that matches the view's current states, so
		// the order here matters. An enabled, focused view matches the first entry and shows
		// focus. An enabled, pressed, unfocused view skips it and shows pressed. An enabled, idle
		// view reaches the state_enabled entry and shows normal.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, focus);
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		drawable.addState(new int[] { android.R.attr.state_focused }, focus);
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] { android.R.attr.state_enabled }, normal);
		// default
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
