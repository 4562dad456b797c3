/*
 * Serializable bean holding a user's profile, login name and password, token, chosen school and
 * building, delivery address and the contact details used for breakfast orders. Most accessors
 * plainly read or write one field. The exceptions are getSchool_name, which can fill in a missing
 * name from the school id, the three breakfast getters, which hand back the text "null" for an
 * unset value, and two getters that write a debug log line on each call. The breakfast adapter
 * stores a whole instance in ACache under the key "user" after a shop is picked.
 */
package com.VELVEVIA.zalvaria.bean;

import android.util.Log;

import com.ta.utdid2.android.utils.StringUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping fields can stop instances serialized earlier from being read back.
 */
public class UserInfo implements Serializable {

    String true_name;
    /**
     * New instances start at "2.0". A deserialized instance keeps the stored value, because field
     * initializers of a Serializable class do not run on deserialization.
     */
    String appversion = "2.0";

    String head_pic;
    String school_id;
    String school_name;
    String point;
    /**
     * Primitive flag, so it reads false until setSign is called.
     */
    boolean sign;
    String member_id;
    String address;
    String addressId;
    /**
     * The field and its accessors share this spelling; renaming the field also changes the
     * serialized form.
     */
    String consigneeNmae;
    String consigneePhone;
    String token;

    String sex;
    String build_id;
    String build_name;
    String login_name;
    String password;
    String uschool_id;
    String uschool_name;
    String ushop_name;
    String tel;
    String room;

    // 吃早饭的联系方式
    private String breakFast_name;
    private String breakFastTel;
    private String breakFastRoom;

    /**
     * Read through isSave() and written through setSave(), not through a getter and setter named
     * after the field.
     */
    boolean isSave;
    private String school_name_short;

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getUshop_name() {
        // Logs the current value under tag "aa" on every read.
        Log.d("aa", "ushop_name_-----" + ushop_name);
        return ushop_name;
    }

    public void setUshop_name(String ushop_name) {
        this.ushop_name = ushop_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUschool_id() {
        return uschool_id;
    }

    public void setUschool_id(String uschool_id) {
        this.uschool_id = uschool_id;
    }

    public String getUschool_name() {
        return uschool_name;
    }

    public void setUschool_name(String uschool_name) {
        this.uschool_name = uschool_name;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTrue_name() {
        // Logs the current value under tag "aa" on every read.
        Log.d("aa", "true_name-----" + true_name);
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public boolean getSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getSchool_name() {
        // Fills a missing name from the id and writes it back into the field, so later reads and
        // toString see it. For example, school_name null and school_id "16" gives the fixed name;
        // school_id "7" leaves it null. The null check on the id keeps equals from being called on
        // null.
        if (StringUtils.isEmpty(school_name) && getSchool_id() != null) {
            if (school_id.equals("16")) {
                school_name = "广东工业大学(大学城)";
            }
        }
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getBuild_id() {
        return build_id;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConsigneeNmae() {
        return consigneeNmae;
    }

    public void setConsigneeNmae(String consigneeNmae) {
        this.consigneeNmae = consigneeNmae;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Reads school_name directly, so it shows the lazily filled name only after getSchool_name
        // has run. The breakfast fields, school_name_short, token and password are not included.
        return "UserInfo [true_name=" + true_name + ", appversion="
                + appversion + ", head_pic=" + head_pic + ", school_id="
                + school_id + ", school_name=" + school_name + ", point="
                + point + ", sign=" + sign + ", member_id=" + member_id
                + ", address=" + address + ", addressId=" + addressId
                + ", consigneeNmae=" + consigneeNmae + ", consigneePhone="
                + consigneePhone + ", sex=" + sex
                + ", build_id=" + build_id + ", build_name=" + build_name
                + ", login_name=" + login_name + ", uschool_id=" + uschool_id + ", uschool_name="
                + uschool_name + ", ushop_name=" + ushop_name + ", tel=" + tel
                + ", room=" + room + ", isSave=" + isSave + "]";
    }

    public String getBreakFastRoom() {
        // Never returns null: an unset field comes back as the text "null". Callers cannot tell it
        // apart from a value cleared to "null", and they compare against that text rather than
        // against null.
        return breakFastRoom == null ? "null" : breakFastRoom;
    }

    public void setBreakFastRoom(String breakFastRoom) {
        this.breakFastRoom = breakFastRoom;
    }

    public String getBreakFastTel() {
        return breakFastTel == null ? "null" : breakFastTel;
    }

    public void setBreakFastTel(String breakFastTel) {
        this.breakFastTel = breakFastTel;
    }

    public String getBreakFast_name() {
        return breakFast_name == null ? "null" : breakFast_name;
    }

    public void setBreakFast_name(String breakFast_name) {
        this.breakFast_name = breakFast_name;
    }

    public String getSchool_name_short() {
        return school_name_short;
    }

    public void setSchool_name_short(String school_name_short) {
        this.school_name_short = school_name_short;
    }
}
