/*
 * Turns AppBarLayout offset callbacks into three coarse states and calls onStateChanged only when
 * the new state differs from the last one stored. An offset of 0 means expanded, an absolute
 * offset at or past the total scroll range means collapsed, and anything else means the middle
 * state. The state starts as IDLE, so the first expanded or collapsed offset always notifies, but
 * a first middle offset does not.
 */
package com.zaltadex.activity.main.home;

import com.google.android.material.appbar.AppBarLayout;

/** 类用途 : 监听appbar的状态  伸展 折叠 中间状态*/
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
 {

   //内部枚举类，三种状态
    public enum AppBarState {
      //展开状态
      EXPANDED,
      //折叠状态
      COLLAPSED,
      //中间状态
      IDLE
   }
   private AppBarState mCurrentState = AppBarState.IDLE;

   @Override
   public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
     if (verticalOffset == 0) {  // 如果offset=0那么是EXPANDED状态
      if (mCurrentState != AppBarState.EXPANDED) {   //说明此时的状态不是展开状态
         onStateChanged(appBarLayout, AppBarState.EXPANDED);  //通知状态改变
      }
      mCurrentState = AppBarState.EXPANDED;   //appbar的状态改变成展开状态
     } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {  //偏移量达到可滚动的总范围即为折叠状态
      if (mCurrentState != AppBarState.COLLAPSED) {  //切换到折叠状态时
       onStateChanged(appBarLayout, AppBarState.COLLAPSED);   //通知状态改变
      }
      mCurrentState = AppBarState.COLLAPSED;  //appbar的状态改变成折叠状态
     } else {  //中间状态
      if (mCurrentState != AppBarState.IDLE) {   //说明此时的状态不是中间状态
       onStateChanged(appBarLayout, AppBarState.IDLE);   //通知状态改变
      }
      mCurrentState = AppBarState.IDLE;   //appbar的状态改变成中间状态
    }
  }

   public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);//抽象方法

}
