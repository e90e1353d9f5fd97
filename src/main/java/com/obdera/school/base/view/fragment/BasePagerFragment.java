/*
 * Requires each subclass of BaseFragment here to supply a page title.
 */
package com.obdera.school.base.view.fragment;

public abstract class BasePagerFragment extends BaseFragment {

    public abstract String getPageTitle();
}
