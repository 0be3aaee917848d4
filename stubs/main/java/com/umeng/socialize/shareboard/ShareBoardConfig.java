/* Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): how the share board is shown (position and title; item shape and indicator have no effect on the plain board). */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 2;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public int position = SHAREBOARD_POSITION_BOTTOM;
    public boolean titleVisible = true;

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setIndicatorVisibility(boolean visible) {
    }
}
