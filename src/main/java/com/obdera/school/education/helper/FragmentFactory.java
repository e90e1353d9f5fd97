/*
 * Creates task-list fragments for tab indexes 0 to 3, which matches getFragmentCount, and caches
 * each one so an index is built once.
 */
package com.obdera.school.education.helper;

import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.education.view.fragment.AllTaskFragment;
import com.obdera.school.education.view.fragment.HaveOverFragment;
import com.obdera.school.education.view.fragment.NoStartFragment;
import com.obdera.school.education.view.fragment.UnderwayFragment;

import java.util.HashMap;

/**
 * Fragment 对象工厂
 */

public class FragmentFactory {

    /**
     * The map is static, so cached fragments live as long as the class and are shared by every
     * caller of this factory.
     */
    private static HashMap<Integer, BaseFragment> fragmentCache = new HashMap<>();

    public static BaseFragment getFragment(int index, String type) {
        // 先从内存中获取fragment对象，如果获取到，则返回，不创建
        BaseFragment fragment = fragmentCache.get(index);
        // The cache is keyed by index only, so a later call with the same index returns the first
        // fragment even if type differs.
        if (fragment == null) {
            // 内存中未获取到fragment对象，则创建
            switch (index) {
                case 0:
                    fragment = AllTaskFragment.newInstance(type);
                    break;
                case 1:
                    fragment = UnderwayFragment.newInstance(type);
                    break;
                case 2:
                    fragment = NoStartFragment.newInstance(type);
                    break;
                case 3:
                    fragment = HaveOverFragment.newInstance(type);
                    break;
            }
            // 将创建的fragment对象存入缓存
            fragmentCache.put(index, fragment);
        }
        // For an index outside 0 to 3 no case matches, so null is cached and returned.
        return fragment;
    }

    public static int getFragmentCount() {
        return 4;
    }
}
