package com.raltavik.app.ui.model;

/**
 * 支出记录（walletFlowList type 2），字段与收入记录相同。
 */
public class ExpendBean extends IncomeBean {
}
