/*
 * Holds one company record: contact details, the ic-prefixed registration fields, category,
 * location and display flags. Setters fill it and getters read it back, and several getter and
 * setter pairs are alternate names for the same field. Only seven fields pass through an Android
 * Parcel: writeToParcel and CREATOR.createFromParcel carry the id, name, address, info, logo,
 * telephone and product in one fixed order, and every other field comes back at its Java default.
 * getOriginAddress, getMapXY, getAreaString and isVip derive their results from fields rather than
 * returning one field as it is.
 */
package com.garvinex.tjyp.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Json_Company extends Json_Result implements Parcelable {

	private String companyname;
	private String contactpeople;
	private String email;
	private String mobilephone;
	private String website;
	private String websiteurl;
	/**
	 * Kept as text, like mapx; setMapXY writes both together and getMapXY reads them as a pair.
	 */
	private String mapy;
	private String product;
	private String logo;

	private String icname;
	private String icaddress;
	private String icbusiness;
	/**
	 * Primitive long, so a company whose capital was never set reads as 0, not null; icpaidcapital
	 * behaves the same way.
	 */
	private long icregisteredcapital;
	private long icpaidcapital;
	private String iclegalperson;
	private String icaudit;
	private String iclicensesn;
	private String iclicenseregisteredsn;
	private String iclicensecopysn;

	private String catename;
	private String area;
	private String address;

	private String info;

	private String homepage;
	private String contactphone;
	private String telephone;

	/**
	 * Backs both getCompanyid/setCompanyid and getId/setId, and it is the only numeric field
	 * written to the parcel.
	 */
	private long companyid;
	private int state;

	private String siteurl;
	private String name;
	private long siteid;

	private String province;
	private String city;

	private int iccompanytype;
	private String shortname;
	private String businesshour;
	private String street;
	private String mapx;
	private String zipcode;
	private String employeecount;
	private String payment;
	private String contactfax;
	private String circle;
	private String im;
	/**
	 * Used as bit flags: isVip tests bit 0x02, and no other bit is read in this class.
	 */
	private int show_icon;
	private long line;
	private String catenum;
	private String cateid;
	private String cateidstr;

	/**
	 * Kept as an int rather than a boolean, so callers compare the raw number.
	 */
	private int isCollect;
	/**
	 * Backs both getCityid/setCityid and getCityId/setCityId, which differ only in letter case.
	 */
	private long cityid;

	public String getCatenum() {
		return catenum;
	}

	public void setCatenum(String catenum) {
		this.catenum = catenum;
	}

	/**
	 * A separate field from address; setting one does not change the other.
	 */
	private String show_address;

	public String getShow_address() {
		return show_address;
	}

	public void setShow_address(String show_address) {
		this.show_address = show_address;
	}

	public long getLine() {
		return line;
	}

	public void setLine(long line) {
		this.line = line;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setBusinesshour(String businesshour) {
		this.businesshour = businesshour;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setEmployeecount(String employeecount) {
		this.employeecount = employeecount;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setContactfax(String contactfax) {
		this.contactfax = contactfax;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public void setShow_icon(int show_icon) {
		this.show_icon = show_icon;
	}

	public long getCompanyid() {
		return this.companyid;
	}

	public void setCompanyid(long companyid) {
		this.companyid = companyid;
	}

	public String getCompanyname() {
		return this.companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getContactpeople() {
		return this.contactpeople;
	}

	public void setContactpeople(String contactpeople) {
		this.contactpeople = contactpeople;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilephone() {
		return this.mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getWebsite() {
		return this.website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsiteurl() {
		return this.websiteurl;
	}

	public void setWebsiteurl(String websiteurl) {
		this.websiteurl = websiteurl;
	}

	public String getMapy() {
		return this.mapy;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public long getCityid() {
		return cityid;
	}

	public void setCityid(long cityid) {
		this.cityid = cityid;
	}

	/**
	 * cateid is shared with setSortId and getSortId.
	 */
	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getCateidstr() {
		return cateidstr;
	}

	public void setCateidstr(String cateidstr) {
		this.cateidstr = cateidstr;
	}

	public String getCatename() {
		return this.catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public void setIccompanytype(int iccompanytype) {
		this.iccompanytype = iccompanytype;
	}

	public void setIclegalperson(String iclegalperson) {
		this.iclegalperson = iclegalperson;
	}

	public void setIcaudit(String icaudit) {
		this.icaudit = icaudit;
	}

	public void setIclicensesn(String iclicensesn) {
		this.iclicensesn = iclicensesn;
	}

	public void setIclicenseregisteredsn(String iclicenseregisteredsn) {
		this.iclicenseregisteredsn = iclicenseregisteredsn;
	}

	public void setIclicensecopysn(String iclicensecopysn) {
		this.iclicensecopysn = iclicensecopysn;
	}

	public String getShortname() {
		return shortname;
	}

	public String getBusinesshour() {
		return businesshour;
	}

	public String getStreet() {
		return street;
	}

	public String getMapx() {
		return mapx;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getEmployeecount() {
		return employeecount;
	}

	public String getPayment() {
		return payment;
	}

	public String getContactfax() {
		return contactfax;
	}

	public String getCircle() {
		return circle;
	}

	public String getIm() {
		return im;
	}

	public int getShow_icon() {
		return show_icon;
	}

	public long getIcregisteredcapital() {
		return icregisteredcapital;
	}

	public void setIcregisteredcapital(long registeredCapital) {
		icregisteredcapital = registeredCapital;
	}

	public long getIcpaidcapital() {
		return icpaidcapital;
	}

	public void setIcpaidcapital(long paidCapital) {
		icpaidcapital = paidCapital;
	}

	public int getIccompanytype() {
		return iccompanytype;
	}

	public long getId() {
		return companyid;
	}

	public void setId(long id) {
		this.companyid = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Same field as getCompanyname and setCompanyname, so the two spellings can be mixed freely.
	 */
	public String getCompanyName() {
		return companyname;
	}

	public void setCompanyName(String name) {
		this.companyname = name;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getSiteurl() {
		return siteurl;
	}

	public void setSiteurl(String siteurl) {
		this.siteurl = siteurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSiteid() {
		return siteid;
	}

	public void setSiteid(long siteid) {
		this.siteid = siteid;
	}

	public String getIcname() {
		return icname;
	}

	public void setIcname(String icname) {
		this.icname = icname;
	}

	public String getIcaddress() {
		return icaddress;
	}

	public void setIcaddress(String icaddress) {
		this.icaddress = icaddress;
	}

	public String getIcbusiness() {
		return icbusiness;
	}

	public void setIcbusiness(String icbusiness) {
		this.icbusiness = icbusiness;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Reads and writes the same logo field as getLogo and setLogo.
	 */
	public String getCompanyLogo() {
		return logo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.logo = companyLogo;
	}

	/**
	 * Another name for catename, shared with getCatename and setCatename.
	 */
	public String getypCateName() {
		return catename;
	}

	public void setypCateName(String name) {
		this.catename = name;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Unlike getAddress, this never returns null: an unset address comes back as "", so callers
	 * can append to it or take its length without a check.
	 */
	public String getOriginAddress() {
		if (address == null) {
			return "";
		}
		return address;
	}

	public void setAddress(String addr) {
		this.address = addr;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String intr) {
		this.info = intr;
	}

	public void setParentnames(String value) {
		this.info = value;
	}

	/**
	 * getContactPeople, getMobile, getEMail and getWebSite, with their setters, are alternate
	 * spellings over contactpeople, mobilephone, email and website.
	 */
	public String getContactPeople() {
		return contactpeople;
	}

	public void setContactPeople(String contactPeople) {
		this.contactpeople = contactPeople;
	}

	public String getMobile() {
		return mobilephone;
	}

	public void setMobile(String mobile) {
		this.mobilephone = mobile;
	}

	public String getEMail() {
		return email;
	}

	public void setEMail(String email) {
		this.email = email;
	}

	/**
	 * Sets both coordinates in one call, taking X first and then Y.
	 */
	public void setMapXY(String X, String Y) {
		mapx = X;
		mapy = Y;
	}

	/**
	 * Returns null only when either coordinate is exactly "". A coordinate that was never set is
	 * null, which is not equal to "", so the array then holds that null. For example, mapx "120.1"
	 * with mapy "" gives null, and mapx "120.1" with mapy "30.2" gives {"120.1", "30.2"}.
	 */
	public String[] getMapXY() {
		if (!"".equals(mapx) && !"".equals(mapy)) {
			return new String[]{mapx, mapy};
		} else {
			return null;
		}
	}

	public String getWebSite() {
		return website;
	}

	public void setWebSite(String web) {
		this.website = web;
	}

	/**
	 * Same websiteurl field as getWebsiteurl.
	 */
	public String getWebSiteUrl() {
		return websiteurl;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getContactphone() {
		return contactphone;
	}

	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}

	public String getProduct() {
		return product;
	}

	public String getIclegalperson() {
		return iclegalperson;
	}

	public String getIcaudit() {
		return icaudit;
	}

	public String getIclicensesn() {
		return iclicensesn;
	}

	public String getIclicenseregisteredsn() {
		return iclicenseregisteredsn;
	}

	public String getIclicensecopysn() {
		return iclicensecopysn;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * 0 tells the Parcelable framework that the parcel holds no special objects such as file
	 * descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds the area text from the city alone: a null or empty city gives "", and any other city
	 * is returned unchanged. Province and area are not read.
	 */
	public String getAreaString() {
		String str_dest = "";
		if (this.getCity() != null && !this.getCity().equals("")) {
			str_dest += this.getCity();
		}
		return str_dest;
	}

	/**
	 * This write order is the contract with createFromParcel. Adding, removing or reordering a
	 * write here must be matched there, or every later read takes the wrong value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.companyid);
		dest.writeString(this.companyname);
		dest.writeString(this.address);
		dest.writeString(this.info);
		dest.writeString(this.logo);
		dest.writeString(this.telephone);
		dest.writeString(this.product);
	}

	/**
	 * Android finds the factory through this public static field named CREATOR when it rebuilds a
	 * Json_Company from a Parcel.
	 */
	public static final Parcelable.Creator<Json_Company> CREATOR = new Parcelable.Creator<Json_Company>() {

		// reads the fields in the same order writeToParcel writes them
		public Json_Company createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and fills the object through setters; setId
			// and setCompanyName write companyid and companyname.
			Json_Company company = new Json_Company();
			company.setId(source.readLong());
			company.setCompanyName(source.readString());
			company.setAddress(source.readString());
			company.setInfo(source.readString());
			company.setLogo(source.readString());
			company.setTelephone(source.readString());
			company.setProduct(source.readString());
			return company;
		}

		public Json_Company[] newArray(int size) {
			return null;
		}
	};

	/**
	 * Tests only bit 0x02 of show_icon. For example, show_icon 3 gives 3 & 2 = 2, which is true;
	 * show_icon 1 gives 0, which is false; show_icon 6 gives 2, which is true.
	 */
	public boolean isVip() {
		return (this.getShow_icon() & 0x02) == 0x02;
	}

	public void setCityId(long l) {
		this.cityid = l;
	}

	public void setSortId(String s) {
		this.cateid = s;
	}

	public long getCityId() {
		return this.cityid;
	}

	public String getSortId() {
		return this.cateid;
	}

	/**
	 * A separate field from icaudit; the two are set and read on their own.
	 */
	private String audit;

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
}
