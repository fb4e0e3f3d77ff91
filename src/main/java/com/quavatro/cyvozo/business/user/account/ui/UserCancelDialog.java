/*
 * A bottom-sheet dialog built from layout fv with a cancel and a confirm text view; tapping
 * confirm dismisses it through this class's own click handler.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.user.account.ui.view.InkeBaseBottomSheetDialog;

public class UserCancelDialog extends InkeBaseBottomSheetDialog implements View.OnClickListener {
  private TextView cancelView;
  private TextView confirmView;

  public UserCancelDialog(Context context) {
    super(context);
  }

  @Override
  protected void setupAnimation() {
    super.setupAnimation();
  }

  @Override
  protected void initViews() {
    this.cancelView = (TextView) findViewById(R.id.a0g);
    this.confirmView = (TextView) findViewById(R.id.j_);
    this.confirmView.setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fv;
  }

  /**
   * cancelView is assigned only in initViews, so that method must already have run. A non-null
   * listener is attached to the cancel view and the dialog is then dismissed at once; null changes
   * nothing.
   */
  public void setOnClickListener(View.OnClickListener listener) {
    if (listener != null) {
      this.cancelView.setOnClickListener(listener);
      dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.j_:
        dismiss();
        return;
      default:
        return;
    }
  }
}
