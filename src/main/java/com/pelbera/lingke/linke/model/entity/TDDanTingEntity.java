/*
 * Public-field record of an order's details and three counts, plus two customer lists: one of
 * nested status-and-sex entries and one of KeHuEntity.
 */
package com.pelbera.lingke.linke.model.entity;

import java.util.ArrayList;
import java.util.List;

public class TDDanTingEntity {
    public long id;
    public String orderName;//订单名称
    public String transactionDate;//成交日期
    public String jieDing;//届由-楼盘日期
    public String jieYong;//届有-客户日期
    public String averagePrice;//均价
    public String yongJin;//佣金
    public String louPanName;//楼盘名
    public String youXiaoDate;//有效期
    public String imgUrl;//楼盘图片

    public int guwenShu;//顾问数量
    public int weitdShu;//未跟单数量
    public int kehuShu;//客户数量

    /**
     * keHu stays null until setKeHu is called, while keHuList starts as an empty ArrayList, so
     * only keHu needs a null check before use.
     */
    public List<TDDanTingKeHuEntity> keHu;
    public ArrayList<KeHuEntity> keHuList = new ArrayList<KeHuEntity>();

    public List<TDDanTingKeHuEntity> getKeHu() {
        return keHu;
    }

    public void setKeHu(List<TDDanTingKeHuEntity> keHu) {
        this.keHu = keHu;
    }

    /**
     * Nested entry holding an int status and sex, both 0 until set.
     */
    public static class TDDanTingKeHuEntity {


        /***
         * 跟单状态
         */
        int status;

        /**
         * 性别
         */
        int sex;


        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


}
