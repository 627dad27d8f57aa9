/*
 * Holds one commission entry plus payout request fields, and lets Android send it through a
 * Parcel. writeToParcel and the Parcel constructor handle all fourteen fields in one fixed order,
 * and CREATOR uses that constructor to rebuild instances.
 */
package com.pelbera.lingke.linke.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class YongJinEntity implements Parcelable{
	public long id;
	public String date;//日期
	public String loupan;//楼盘
	public long loupanID;//楼盘ID
	public String yongJin;//佣金
	public String property_name;//楼盘名称
	public int commission;//佣金金额（可提取金额）
	public int record_id;
	public String tel;//客户报备电话

	public int money ;//申请金额
	public String  issueTime ; //申请时间
	public String  gotTime ; //到账时间
	public String  name ;	        //银行名称
	public String  k_name  ;     //账户人
	public YongJinEntity(){}

	/**
	 * Reads the fields in exactly the order and types that writeToParcel writes them; a new field
	 * must go at the same position in both methods, or every later value is read shifted.
	 */
	public YongJinEntity(Parcel p){
		this.id=p.readLong();
		this.date=p.readString();
		this.loupan=p.readString();
		this.loupanID=p.readLong();
		this.yongJin=p.readString();
		this.property_name=p.readString();
		this.commission=p.readInt();
		this.record_id=p.readInt();
		this.tel=p.readString();
		this.money=p.readInt();
		this.issueTime=p.readString();
		this.gotTime=p.readString();
		this.name=p.readString();
		this.k_name=p.readString();
	}



	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeLong(this.id);
		dest.writeString(this.date);
		dest.writeString(this.loupan);
		dest.writeLong(this.loupanID);
		dest.writeString(this.yongJin);
		dest.writeString(this.property_name);
		dest.writeInt(this.commission);
		dest.writeInt(this.record_id);
		dest.writeString(this.tel);
		dest.writeInt(this.money);
		dest.writeString(this.issueTime);
		dest.writeString(this.gotTime);
		dest.writeString(this.name);
		dest.writeString(this.k_name);
	}
	public static final Parcelable.Creator<YongJinEntity> CREATOR = new Parcelable.Creator<YongJinEntity>(){

		// Rebuilds an instance by delegating to the Parcel constructor.
		public YongJinEntity createFromParcel(Parcel p){
			return new YongJinEntity(p);
		}

		// Returns an array of nulls of the requested size, used when a Parcel reads an array of
		// these entries.
		public YongJinEntity[] newArray(int size){
			return new YongJinEntity[size];
		}
	};
}
