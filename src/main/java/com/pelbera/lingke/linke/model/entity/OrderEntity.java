package com.pelbera.lingke.linke.model.entity;

public class OrderEntity {
    public long id;
    public String orderName;//订单名称
    /**
     * Dates and amounts are kept as strings, with no parsing here.
     */
    public String transactionDate;//成交日期
    public String jieDing;//届由-楼盘日期
    public String jieYong;//届有-客户日期
    public String averagePrice;//均价
    public String yongJin;//佣金
    public String louPanName;//楼盘名
    public String youXiaoDate;//有效期
    public String imgUrl;//楼盘图片
}
