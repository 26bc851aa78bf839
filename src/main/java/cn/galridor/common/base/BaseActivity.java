/*
 * Provides a shared screen frame with a title bar (title text, optional right-hand text, right
 * image and back arrow) above a content area that subclasses fill. onCreate installs the frame,
 * and the overridden setContentView then adds the subclass layout into it, so subclasses must call
 * setContentView only after super.onCreate.
 */
package cn.galridor.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galridor.common.R;

public class BaseActivity extends ParentActivity {

    private TextView titleView;
    private TextView rightText;
    public ImageView backButton;

    private RelativeLayout topLayout;
    public ImageView rightImageView;

    public void setRightClickListener(View.OnClickListener listener){
        rightText.setOnClickListener(listener);
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void setRightText(String right){
        rightText.setText(right);
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's own setContentView inserts
        // into the frame instead of replacing it.
        super.setContentView(R.layout.comm_activity_base);

        titleView = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.rightTextView);
        rightImageView = (ImageView) findViewById(R.id.rightImageView);
        topLayout = (RelativeLayout) findViewById(R.id.top_rl);
        backButton = (ImageView) findViewById(R.id.backImageView);
        // The default back action closes the screen, and subclasses may replace this listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_content);
        layout.addView(inflater.inflate(resId, null), LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }
}
