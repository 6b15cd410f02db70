package com.raltavik.app.I;

/**
 * listview 点击、长按回调接口
 */
public interface IPisotion
{
    //点击事件
    void clickPosition(int position);
    //长按事件
    void longClickPosition(int position);
}
