package cn.galridor.common.user.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.galridor.common.ResourceIds;
import cn.galridor.common.base.BaseActivity;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;
import cn.galridor.common.view.ListItem;

/**
 * Profile menu: its three entries lead to openBabyInfo, openAccountInfo and logout. Those methods
 * are empty here, so a click does nothing unless a subclass overrides them.
 */
public class BaseBabyViewActivity extends BaseActivity implements OnClickListener{
    private ListItem babyInfoItem;
    private ListItem accountInfoItem;
    private TextView logoutView;

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id == ResourceIds.IdRes.babay_info){
            openBabyInfo();
        }else if(id == ResourceIds.IdRes.account_info){
            openAccountInfo();
        }else if(id == ResourceIds.IdRes.logout_tv){
            final DialogControl commDialog = new CommDialog();
            commDialog.showHint(this, 0, getResources()
                    .getString(ResourceIds.StringRes.loginoff_tip));
            // logout runs only when the user confirms the hint dialog; cancelling does nothing.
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
        setContentView(ResourceIds.LayoutRes.comm_baby_view);
        setTitle(ResourceIds.StringRes.baby_center);

        babyInfoItem = findViewById(ResourceIds.IdRes.babay_info);
        accountInfoItem = findViewById(ResourceIds.IdRes.account_info);
        logoutView = findViewById(ResourceIds.IdRes.logout_tv);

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
