/*
 * Shows a base menu with baby info, account info and logout entries, and onClick routes each tap
 * by view id. Logout first shows a CommDialog hint and calls logout only on confirm; cancel does
 * nothing. openBabyInfo, openAccountInfo and logout have empty bodies here, so in this class the
 * only visible effect of a tap is the confirm dialog.
 */
package cn.galridor.common.user.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.galridor.common.R;
import cn.galridor.common.base.BaseActivity;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;
import cn.galridor.common.view.ListItem;

public class BaseBabyViewActivity extends BaseActivity implements OnClickListener{
    private ListItem babyInfoItem;
    private ListItem accountInfoItem;
    private TextView logoutView;

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id == R.id.babay_info){
            openBabyInfo();
        }else if(id == R.id.account_info){
            openAccountInfo();
        }else if(id == R.id.logout_tv){
            // A new dialog is made on each logout tap, and its confirm listener is attached right
            // after showHint.
            final DialogControl commDialog = new CommDialog();
            commDialog.showHint(this, 0, getResources()
                    .getString(R.string.loginoff_tip));
            commDialog.setButtonListener(new DialogControl.ButtonListener() {

                @Override
                public void onConfirm(View v) {
                    logout();
                }

                @Override
                public void onCancel(View v) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_baby_view);
        setTitle(R.string.baby_center);

        babyInfoItem = findViewById(R.id.babay_info);
        accountInfoItem = findViewById(R.id.account_info);
        logoutView = findViewById(R.id.logout_tv);

        babyInfoItem.setOnClickListener(this);
        accountInfoItem.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }
    public void openBabyInfo(){

    }
    public void openAccountInfo(){

    }

    public void logout() {
       
    }
}
