/*
 * Holds a configuration response as string values: an outer object with two string fields and a
 * nested DataBean carrying the configuration entries. DataBean implements Parcelable so it can be
 * placed in an Intent or Bundle; writeToParcel writes every field and the CREATOR reads them back
 * through the setters in the same order. The outer class is not Parcelable, so only the DataBean
 * part travels that way. Every value, including times, counts and switches, stays a string, so
 * callers parse them themselves.
 */
package com.almevo.dttool.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outer wrapper whose e and m values are stored and returned unchanged, with data holding the
 * nested configuration object.
 */
public class AppConfigBean {

    private String e;
    private String m;
    /**
     * Null until setData is called; getData returns it as is, so callers check for null before
     * reading any entry.
     */
    private DataBean data;

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record of configuration entries; every field is a String and may be null, since neither
     * the setters nor the parcel code check or convert values.
     */
    public static class DataBean implements Parcelable{

        /**
         * The declaration order here does not define the parcel layout; only the order in
         * writeToParcel and createFromParcel does, and those two must match.
         */
        private String id;
        private String uid;
        private String config_name;
        private String ad_image1;
        private String ad_image2;
        private String ad_image3;
        private String ad_url1;
        private String ad_url2;
        private String ad_url3;
        private String ad_show;
        private String share_url;
        private String share_open;
        private String share_content;
        private String share_count;
        private String alert_content;
        private String group_qq;
        private String cs_qq;
        private String is_alert;
        private String is_alert_cancel;
        private String is_group;
        /**
         * ctime and utime are kept as raw strings; no format is checked or parsed here.
         */
        private String ctime;
        private String utime;
        private String status;
        private String isDefault;
        private String type;
        private String control_open;
        private String home_url;
        private String notice;

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        /**
         * Declared after its accessors, yet it is a normal field written and read last in the
         * parcel, after notice; moving this declaration does not change the parcel layout.
         */
        private String close;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getConfig_name() {
            return config_name;
        }

        public void setConfig_name(String config_name) {
            this.config_name = config_name;
        }

        public String getAd_image1() {
            return ad_image1;
        }

        public void setAd_image1(String ad_image1) {
            this.ad_image1 = ad_image1;
        }

        public String getAd_image2() {
            return ad_image2;
        }

        public void setAd_image2(String ad_image2) {
            this.ad_image2 = ad_image2;
        }

        public String getAd_image3() {
            return ad_image3;
        }

        public void setAd_image3(String ad_image3) {
            this.ad_image3 = ad_image3;
        }

        public String getAd_url1() {
            return ad_url1;
        }

        public void setAd_url1(String ad_url1) {
            this.ad_url1 = ad_url1;
        }

        public String getAd_url2() {
            return ad_url2;
        }

        public void setAd_url2(String ad_url2) {
            this.ad_url2 = ad_url2;
        }

        public String getAd_url3() {
            return ad_url3;
        }

        public void setAd_url3(String ad_url3) {
            this.ad_url3 = ad_url3;
        }

        public String getAd_show() {
            return ad_show;
        }

        public void setAd_show(String ad_show) {
            this.ad_show = ad_show;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_open() {
            return share_open;
        }

        public void setShare_open(String share_open) {
            this.share_open = share_open;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_count() {
            return share_count;
        }

        public void setShare_count(String share_count) {
            this.share_count = share_count;
        }

        public String getAlert_content() {
            return alert_content;
        }

        public void setAlert_content(String alert_content) {
            this.alert_content = alert_content;
        }

        public String getGroup_qq() {
            return group_qq;
        }

        public void setGroup_qq(String group_qq) {
            this.group_qq = group_qq;
        }

        public String getCs_qq() {
            return cs_qq;
        }

        public void setCs_qq(String cs_qq) {
            this.cs_qq = cs_qq;
        }

        public String getIs_alert() {
            return is_alert;
        }

        public void setIs_alert(String is_alert) {
            this.is_alert = is_alert;
        }

        public String getIs_alert_cancel() {
            return is_alert_cancel;
        }

        public void setIs_alert_cancel(String is_alert_cancel) {
            this.is_alert_cancel = is_alert_cancel;
        }

        public String getIs_group() {
            return is_group;
        }

        public void setIs_group(String is_group) {
            this.is_group = is_group;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getUtime() {
            return utime;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getControl_open() {
            return control_open;
        }

        public void setControl_open(String control_open) {
            this.control_open = control_open;
        }

        public String getHome_url() {
            return home_url;
        }

        public void setHome_url(String home_url) {
            this.home_url = home_url;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Rebuilds a DataBean by reading strings in exactly the order writeToParcel wrote them, id
         * first and close last. A parcel has no field names, so adding, removing or reordering a
         * field on one side only shifts every later value into the wrong field.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                // Uses the implicit no-argument constructor and fills each field through its
                // setter, so whatever a setter does also runs when unparcelling.
                DataBean dataBean = new DataBean();
                dataBean.setId(in.readString());
                dataBean.setUid(in.readString());
                dataBean.setConfig_name(in.readString());
                dataBean.setAd_image1(in.readString());
                dataBean.setAd_image2(in.readString());
                dataBean.setAd_image3(in.readString());
                dataBean.setAd_url1(in.readString());
                dataBean.setAd_url2(in.readString());
                dataBean.setAd_url3(in.readString());
                dataBean.setAd_show(in.readString());
                dataBean.setShare_url(in.readString());
                dataBean.setShare_open(in.readString());
                dataBean.setShare_content(in.readString());
                dataBean.setShare_count(in.readString());
                dataBean.setAlert_content(in.readString());
                dataBean.setGroup_qq(in.readString());
                dataBean.setCs_qq(in.readString());
                dataBean.setIs_alert(in.readString());
                dataBean.setIs_alert_cancel(in.readString());
                dataBean.setIs_group(in.readString());
                dataBean.setCtime(in.readString());
                dataBean.setUtime(in.readString());
                dataBean.setStatus(in.readString());
                dataBean.setIsDefault(in.readString());
                dataBean.setType(in.readString());
                dataBean.setControl_open(in.readString());
                dataBean.setHome_url(in.readString());
                dataBean.setNotice(in.readString());
                // Read last, matching the final writeString in writeToParcel.
                dataBean.setClose(in.readString());
                return dataBean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };


        /**
         * Returns 0 because the bean holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(uid);
            dest.writeString(config_name);
            dest.writeString(ad_image1);
            dest.writeString(ad_image2);
            dest.writeString(ad_image3);
            dest.writeString(ad_url1);
            dest.writeString(ad_url2);
            dest.writeString(ad_url3);
            dest.writeString(ad_show);
            dest.writeString(share_url);
            dest.writeString(share_open);
            dest.writeString(share_content);
            dest.writeString(share_count);
            dest.writeString(alert_content);
            dest.writeString(group_qq);
            dest.writeString(cs_qq);
            dest.writeString(is_alert);
            dest.writeString(is_alert_cancel);
            dest.writeString(is_group);
            dest.writeString(ctime);
            dest.writeString(utime);
            dest.writeString(status);
            dest.writeString(isDefault);
            dest.writeString(type);
            dest.writeString(control_open);
            dest.writeString(home_url);
            dest.writeString(notice);
            dest.writeString(close);
        }
    }
}
