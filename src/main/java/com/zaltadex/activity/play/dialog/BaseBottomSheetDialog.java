/*
 * Opens a bottom sheet dialog fragment fully expanded at a fixed height, three quarters of the
 * screen by default. onStart finds the material bottom sheet container, gives it that height as
 * both its layout height and its peek height, then expands it. Subclasses can override getHeight
 * to change the size.
 */
package com.zaltadex.activity.play.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zaltadex.R;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    private FrameLayout bottomSheet;
    /**
     * Stays null until onStart finds the sheet container.
     */
    public BottomSheetBehavior<FrameLayout> behavior;
    @Override
    public void onStart() {
        super.onStart();
        // BottomSheetDialogFragment creates a BottomSheetDialog, so this cast holds.
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        //获取底部弹层容器,设置高度并展开
        bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            // Because the peek height equals the full height, the sheet never rests partly open.
            behavior.setPeekHeight(getHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.MyDialog);
        setCancelable(true);
    }

    protected int getHeight() {
        // Multiplying before dividing keeps precision: on a 1920 px tall screen, 3 * 1920 / 4 =
        // 1440.
        return 3 * getResources().getDisplayMetrics().heightPixels / 4;
    }
    protected int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }
}
