/*
 * Collects callback interfaces as nested types; each lets a caller implement one or a few methods
 * that another component invokes to pass back a result, a selected position, an input string,
 * image and video paths, a search name, an integer through uploadPercent, or a signal that a list
 * should be refreshed.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import java.text.ParseException;
import java.util.ArrayList;

public interface IInterfaceKit {
    /// 天气信息获取结果及城市更新
    interface OnGetWeatherListener {
        /**
         * Implementations may throw the checked ParseException, so any code that calls this method
         * must catch or declare it.
         */
        void onGetWeatherSuccess(String weatherText, String temperatureText) throws ParseException;

        void onGetWeatherFailure(String error, String message);
        void onUpdateCity();
    }

    /// 文字列表改变备用
    interface HorizontalScrollViewItemChangeListener {
         void getItemPosition(int item);
    }

    /// 输入框目前备用
    interface ShuruDialogListener{
        void getInputData(String strIput);
    }

    interface getVideoListener{
        /**
         * The raw ArrayList fixes no element type, so the receiver has to cast each element
         * itself.
         */
        void getVideoList(ArrayList mydata);
    }

    interface updateTuWenListener{
        void updateTuWenList();
    }

    interface updateImgVideo{
        void typeImgVideo(String imgPath, String videoPath);
    }

    interface getSearchName{
        void getsouName(String strName);
    }

    interface updateZhaoShangMainListDataListener {
        void updateZhaoShangDataList();
    }

    interface updateLuYinMain01Listener {
        void updateLuYinMain01List();
    }

    interface updateLuYinMain02Listener {
        void updateLuYinMain02List();
    }

    interface updateLuYinMain03Listener {
        void updateLuYinMain03List();
    }

    interface updateGeRenListListener{
        void updateGeRenList();
    }

    interface uploadListener{
        void uploadPercent(int per);
    }
}
