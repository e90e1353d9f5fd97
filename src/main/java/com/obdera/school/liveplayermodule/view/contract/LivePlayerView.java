/*
 * Marker contract that adds nothing to BaseView.
 */
package com.obdera.school.liveplayermodule.view.contract;

import com.obdera.school.base.view.view.BaseView;

public interface LivePlayerView extends BaseView {
}
