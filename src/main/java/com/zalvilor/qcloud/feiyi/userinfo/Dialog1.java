package com.zalvilor.qcloud.feiyi.userinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zalvilor.qcloud.feiyi.R;

/**
 * Area picker: a province spinner and a city spinner that follows it. Confirm hands over to the
 * listener (which reads getProvince/getCity and dismisses); cancel tells the listener and closes.
 */
public class Dialog1 extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private static final String[] PROVINCES = {"北京", "上海", "天津", "重庆", "广东", "浙江", "江苏", "四川", "湖北", "陕西"};
    private static final String[][] CITIES = {
            {"北京"},
            {"上海"},
            {"天津"},
            {"重庆"},
            {"广州", "深圳", "珠海", "佛山"},
            {"杭州", "宁波", "温州", "绍兴"},
            {"南京", "苏州", "无锡", "扬州"},
            {"成都", "绵阳", "乐山"},
            {"武汉", "宜昌", "襄阳"},
            {"西安", "宝鸡", "延安"},
    };

    private final Context mContext;
    private ClickListenerInterface clickListenerInterface;
    private Spinner sp_province;
    private Spinner sp_city;

    /** area: the area shown so far; the spinners start at the first province and city all the same. */
    public Dialog1(Context context, String area) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area);

        sp_province = (Spinner) findViewById(R.id.sp_province);
        sp_city = (Spinner) findViewById(R.id.sp_city);

        sp_province.setAdapter(makeAdapter(PROVINCES));
        setCities(0);
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setCities(position); // the city list follows the province
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btn_area_confirm = (Button) findViewById(R.id.btn_area_confirm);
        btn_area_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
        Button btn_area_cancel = (Button) findViewById(R.id.btn_area_cancel);
        btn_area_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
                dismiss();
            }
        });
    }

    public String getProvince() {
        return (String) sp_province.getSelectedItem();
    }

    public String getCity() {
        return (String) sp_city.getSelectedItem();
    }

    /** Fills the city spinner with the cities of the province at that index, first one selected. */
    private void setCities(int provinceIndex) {
        sp_city.setAdapter(makeAdapter(CITIES[provinceIndex]));
    }

    private ArrayAdapter<String> makeAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
