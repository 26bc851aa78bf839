/*
 * Holds an account's profile as forty-three text fields and one int, each read and written only
 * through its getter and setter, with no checks or conversions. A new User has every String null
 * and status 0 until set. clone makes a field-by-field copy, and toString prints only four
 * identifying fields.
 */
package cn.galridor.model;

/**
 * The logged-in account and its baby's profile, one row of t_user (UserDatabase).
 */
public class User implements Cloneable {

    private String id;
    private String loginId;
    /**
     * Held exactly as given to setPassword; this class neither hashes nor masks it, and toString
     * leaves it out.
     */
    private String password;
    private String phone;
    private String qq;
    private String weixin;
    private String weibo;
    private String email;
    private String name;
    private String nickName;
    private String address;
    private String sex;
    /**
     * height, weight and age are plain text with no unit or range check; callers must parse them.
     */
    private String height;
    private String weight;
    private String exerciseFrequency;
    private String age;
    /**
     * year, month and day are set independently; nothing here checks that they form a real date or
     * agree with age.
     */
    private String year;
    private String month;
    private String day;
    private String timeStamp;
    /**
     * Kept as given; like password, it never appears in toString.
     */
    private String accessToken;
    private String identifier;
    /**
     * imageURL and avatar are independent fields; setting one leaves the other as it was.
     */
    private String imageURL;
    private String avatar;
    private String country;
    /**
     * province and city are separate from LocationInfo's strings of the same names; copying a
     * geocoded result into them is up to callers.
     */
    private String province;
    private String city;
    private String profile;
    private String level;
    private String title;
    private String titleDesc;
    private String registerType;
    private String loginStatus;
    private String mobileAuth;
    private String subUserID;
    private String education;
    private String profession;
    /**
     * address, homeAddress and livingAddress are three separate fields; none is derived from
     * another.
     */
    private String homeAddress;
    private String livingAddress;
    private String registerTime;
    private String updateTime;
    /**
     * lat and lng are text, while LocationInfo supplies doubles, so a fix must be converted to
     * strings before it is stored here.
     */
    private String lat;
    private String lng;
    /**
     * The only non-text field; it is 0 until setStatus is called, since no constructor sets it.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getExerciseFrequency() {
        return exerciseFrequency;
    }

    public void setExerciseFrequency(String exerciseFrequency) {
        this.exerciseFrequency = exerciseFrequency;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    /**
     * Accepts any text; no set of allowed values is enforced here.
     */
    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getMobileAuth() {
        return mobileAuth;
    }

    public void setMobileAuth(String mobileAuth) {
        this.mobileAuth = mobileAuth;
    }

    public String getSubUserID() {
        return subUserID;
    }

    public void setSubUserID(String subUserID) {
        this.subUserID = subUserID;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getLivingAddress() {
        return livingAddress;
    }

    public void setLivingAddress(String livingAddress) {
        this.livingAddress = livingAddress;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int, negative values included.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // User implements Cloneable, so Object.clone cannot throw here; the AssertionError
            // marks that path as impossible rather than returning null.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // A null field shows as the text "null", for example "User{id=null, ...}" on a new User.
        return "User{id=" + id + ", nickName=" + nickName + ", year=" + year + ", subUserID=" + subUserID + "}";
    }
}
