/*
 * Shows a single-choice list of link targets held as fastjson objects, where linkType decides
 * whether each row shows a courseware, chapter, knowledge point or type name. The selection lives
 * in the items themselves: binding writes each item's position under "index", a chosen item
 * carries "xz" set to "1", and selectedItem points at that item. A tap clears the old choice,
 * marks the new one, refreshes both rows and passes linkType as a number to
 * TeaAddLinkCollectActivity.selectStep.
 */
package com.obdera.school.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.school.R;
import com.obdera.school.teacher.activity.TeaAddLinkCollectActivity;

public class LinkCollectAdapter extends RecyclerView.Adapter {
    /**
     * The item currently marked with xz "1", or null before the first tap; setData does not reset
     * it.
     */
    public JSONObject selectedItem;

    TeaAddLinkCollectActivity activity;

    public JSONArray dataList; // 数据集

    Context context;

    public LinkCollectAdapter(Context context, String type,
                              TeaAddLinkCollectActivity activity) {
        // Starts with an empty array so getItemCount works before setData is called.
        if (dataList == null) {
            dataList = new JSONArray();
        }
        this.context = context;
        this.linkType = type;
        this.activity = activity;
    }

    /**
     * A null array is ignored and the current rows stay.
     */
    public void setData(JSONArray resources) {
        if (resources != null) {
            dataList = resources;

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_tea_add_link_collect, parent, false);
        return new LinkViewHolder(view);
    }

    String linkType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        try {
            LinkViewHolder holder = (LinkViewHolder) viewHolder;
            String name = "";
            final JSONObject item = dataList.getJSONObject(position);
            // Stores the position on the item so a later tap on another row can refresh this one
            // through selectedItem.
            item.put("index", position+"");
            // A linkType outside "0" to "3" leaves the name blank.
            if("0".equals(linkType)){//课件
                name = item.getString("CwareName");
            }
            else if("3".equals(linkType)){
                name = item.getString("typeName");
            }
            else if("1".equals(linkType)){//章节
                name = item.getString("chapterName");
            }
            else if("2".equals(linkType)){//知识点
                name = item.getString("pointName");
            }
            holder.nameText.setText(name);
            // Only the string "1" shows the check icon; a missing or other value hides it, so a
            // recycled row never keeps it.
            if("1".equals(item.getString("xz"))){
                holder.iconView.setVisibility(View.VISIBLE);
            }
            else{
                holder.iconView.setVisibility(View.GONE);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Unmarking the previous item first keeps a single item marked; with a
                        // previous choice at index 3 and a tap on row 5, row 3 redraws without the
                        // icon and row 5 with it.
                        if(selectedItem != null) {
                            selectedItem.put("xz", "0");
                            notifyItemChanged(Integer.parseInt(selectedItem.getString("index")));
                        }
                        selectedItem = item;
                        selectedItem.put("xz", "1");
                        notifyItemChanged(position);

                        // A linkType that is not a number throws here and is only printed, after
                        // the selection has already changed.
                        activity.selectStep(Integer.parseInt(linkType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {

        public TextView       nameText;
        public ImageView      iconView;
        public RelativeLayout itemLayout;

        public LinkViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_mc);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_img);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
