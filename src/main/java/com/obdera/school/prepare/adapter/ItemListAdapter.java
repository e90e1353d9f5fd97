/*
 * One adapter serves four lists: the constructor keeps only the list that selectType names, and
 * label casts each item back to that list's type to read its name.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;

import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType;

import java.util.List;

/**
 * Rows of SelectItemDialog; selectType picks the list: 1 paper types, 2 chapters, 3 points,
 * 4 resource types.
 */
public class ItemListAdapter extends ChoiceAdapter<Object> {
    /**
     * Must match the list passed to super, or the casts in label fail.
     */
    private final int selectType;

    @SuppressWarnings("unchecked")
    public ItemListAdapter(Context context, List<TypeEntity> types,
                           List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters,
                           List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> points,
                           List<GsonResouceType.TypeListEntity> resourceTypes, int selectType) {
        // 1 gives types, 2 chapters, 3 points, and any other value resource types; the other lists
        // are ignored.
        super(context, (List<Object>) (selectType == 1 ? types : selectType == 2 ? chapters : selectType == 3 ? points : resourceTypes));
        this.selectType = selectType;
    }

    public void setSelectedItem(int position) {
        // Same as setSelectedPosition.
        setSelectedPosition(position);
    }

    @Override
    String label(Object item, int position) {
        switch (selectType) {
            case 1:
                return ((TypeEntity) item).getTypeName();
            case 2:
                return ((GsonResouceType.CourseListEntity.ChapterListEntity) item).getChapterName();
            case 3:
                return ((GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity) item).getPointName();
            // Covers 4 and any other value, matching the constructor's fallback.
            default:
                return ((GsonResouceType.TypeListEntity) item).getTypeName();
        }
    }
}
