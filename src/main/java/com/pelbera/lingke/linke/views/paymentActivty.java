/*
 * Screen with two image toggles that work as a choice between zhifubao and weixin. Tapping one
 * sets itself to baimingd and the other to xuanz, so after any tap each image is shown by exactly
 * one of them. The "text" extra of the starting intent is kept in text.
 */
package com.pelbera.lingke.linke.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

public class paymentActivty extends Activity{
    TextView title_left;
    ImageView zhifubao;
    ImageView weixin;
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        text = getIntent().getStringExtra("text");


        title_left = (TextView) findViewById(R.id.title_left);
        zhifubao = (ImageView) findViewById(R.id.zhifubao);
        weixin = (ImageView) findViewById(R.id.weixin);



        // Each listener sets both images, so the pair stays opposite whichever one was tapped
        // last.
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixin.setImageResource(R.mipmap.xuanz);
                zhifubao.setImageResource(R.mipmap.baimingd);
            }
        });

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixin.setImageResource(R.mipmap.baimingd);
                zhifubao.setImageResource(R.mipmap.xuanz);
            }
        });


    }

}
