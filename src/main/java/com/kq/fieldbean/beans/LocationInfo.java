/*
 * Carries one position fix: date and time parts, latitude and longitude with hemisphere bytes, a
 * quality code, satellite count, DOP and accuracy values, and east, north and height deltas. Time
 * parts are assembled into a string, treated as UTC and reformatted in the device's default time
 * zone. Quality is kept as an int and turned into a Chinese label on read, and horizontal and
 * vertical error come from the delta fields.
 */
package com.kq.fieldbean.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 16949425L;
	/**
	 * Shared formatters used only by getLocationTime; getLocationDateTime builds its own
	 * instances.
	 */
	public static final DateFormat format_ymd = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final DateFormat format_ymdhms = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * The defaults matter: getLocationDateTime treats year 2016, month 1 and date 1 together as
	 * unset and then uses today's date.
	 */
	public int year = 2016;
	public int month = 1;
	public int date = 1;
	public int hour = 12;
	public int minute = 5;
	public int second = 2;
	public double latitude = 0;

	/**
	 * Hemisphere stored as an ASCII byte; the defaults are lowercase 's' and 'e'.
	 */
	public byte northOrSouth = 's';
	public double longitude = 0;
	public byte eastOrWest = 'e';

	/**
	 * Raw quality code; getQualityCode returns it and getQuality its label. The default 10 matches
	 * no case, so the label reads 无解 until a real code is set.
	 */
	private int quality = 10;
	public int satNumberToSolute = 0;// 定位卫星数量

	public double accuracy = 0;// 定位精度
	public double PDOP = 0;
	public double VDOP = 0;
	public double altitude = 0;// 高程
	public double geoidalSep = 0;// 大地水准面
	public double ageOfRTCM = 0;

	public int iDOfBaseStation = 0;
	
	public float bearing = 0;

	/**
	 * Per-axis deltas from which getHRMS and getVRMS derive their values.
	 */
	public double dDeltaE = 0;

	public double dDeltaN = 0;
	
	public double dDeltaH = 0;

	public double HRMS = 0;
	public double VRMS = 0;
	
	private String locationTime = "";
	
	public LocationInfo() {
	
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public byte getNorthOrSouth() {
		return northOrSouth;
	}

	public void setNorthOrSouth(byte northOrSouth) {
		this.northOrSouth = northOrSouth;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public byte getEastOrWest() {
		return eastOrWest;
	}

	public void setEastOrWest(byte eastOrWest) {
		this.eastOrWest = eastOrWest;
	}

	/**
	 * Codes 0 to 9 each map to one label; any other code, such as 10 or -1, keeps the 无解 default.
	 */
	public String getQuality() {
		String qualityText = "无解";
		switch (quality) {
		case 0:
			qualityText = "无解";
			break;
		case 1:
			qualityText = "单点定位";
			break;
		case 2:
			qualityText = "伪距";
			break;
		case 3:
			qualityText = "P码差分";
			break;
		case 4:
			qualityText = "RTK 固定解";
			break;
		case 5:
			qualityText = "RTK 浮点解";
			break;
		case 6:
			qualityText = "推估模式 Dead Rocking";
			break;
		case 7:
			qualityText = "人工输入固定值";
			break;
		case 8:
			qualityText = "演示模式";
			break;
		case 9:
			qualityText = "广域差分";
			break;
		}
		return qualityText;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQualityCode() {
		return quality;
	}

	public int getSatNumberToSolute() {
		return satNumberToSolute;
	}

	public void setSatNumberToSolute(int satNumberToSolute) {
		this.satNumberToSolute = satNumberToSolute;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getGeoidalSep() {
		return geoidalSep;
	}

	public void setGeoidalSep(double geoidalSep) {
		this.geoidalSep = geoidalSep;
	}

	public double getAgeOfRTCM() {
		return ageOfRTCM;
	}

	public void setAgeOfRTCM(double ageOfRTCM) {
		this.ageOfRTCM = ageOfRTCM;
	}

	public int getiDOfBaseStation() {
		return iDOfBaseStation;
	}

	public void setiDOfBaseStation(int iDOfBaseStation) {
		this.iDOfBaseStation = iDOfBaseStation;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	
	/**
	 * Euclidean length of the east and north deltas, e.g. 0.03 and 0.04 give 0.05; the stored HRMS
	 * field is not read.
	 */
	public double getHRMS() {
		return Math.sqrt(dDeltaE*dDeltaE+dDeltaN*dDeltaN);
	}

	/**
	 * Returns dDeltaH unchanged; the stored VRMS field is not read.
	 */
	public double getVRMS() {
		return dDeltaH;
	}
	
	public void setHRMS(double hrms) {
		HRMS = hrms;
	}

	public void setVRMS(double vrms) {
		VRMS = vrms;
	}

	/**
	 * Appends hour, minute and second without padding, e.g. 9, 7 and 3 give 9:7:3; parsing with
	 * HH:mm:ss accepts single digits, and formatting turns it into 09:07:03 before the
	 * UTC-to-local shift.
	 */
	public String getLocationDateTime() {
		String value = "";

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		// 日期不是默认值时使用设置的年月日，否则使用当天日期
		if (year != 2016 || month != 1 || this.date != 1) {
			// Resets the day to 1 first so changing year and month cannot overflow: on the 31st,
			// setting month to April would otherwise roll into May.
			date.setDate(1);
			date.setYear(year - 1900);
			date.setMonth(month - 1);
			date.setDate(this.date);
		}

		String result = sdf1.format(date) + " " + getHour() + ":"
				+ getMinute() + ":" + getSecond();
		try {
			date = sdf2.parse(result);
			value = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 时区转换
		return utc2Local(value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Same normalization as getLocationDateTime but always uses the current date, ignoring the
	 * year, month and date fields.
	 */
	public String getLocationTime(){
		String value = "";
		Date date = new Date();
		String result = format_ymd.format(date) + " " + getHour() + ":"
				+ getMinute() + ":" + getSecond();
		try {
			date = format_ymdhms.parse(result);
			value = format_ymdhms.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 时区转换
		return utc2Local(value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * UTC时间转本地时间
	 * 
	 * @param utcTime
	 *            UTC时间
	 * @param utcTimePatten
	 *            UTC时间格式
	 * @param localTimePatten
	 *            本地时间格式
	 * @return 本地时间
	 */
	private static String utc2Local(String utcTime, 
			String utcTimePatten,
			String localTimePatten) {
		// Parses in UTC and formats in the default zone, so the text shifts by the zone offset,
		// e.g. 23:30:00 in UTC becomes 07:30:00 on the next day at UTC+8.
		SimpleDateFormat utcFormater = new SimpleDateFormat(utcTimePatten);
		utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));// 時區定義并進行時間獲取

		Date gpsUTCDate = null;
		try {
			gpsUTCDate = utcFormater.parse(utcTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat localFormater = new SimpleDateFormat(localTimePatten);
		localFormater.setTimeZone(TimeZone.getDefault());
		return localFormater.format(gpsUTCDate.getTime());
	}

	public double getPDOP() {
		return PDOP;
	}

	public double getVDOP() {
		return VDOP;
	}

	public void setPDOP(double pDOP) {
		PDOP = pDOP;
	}

	public void setVDOP(double vDOP) {
		VDOP = vDOP;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getYear() {
		return year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getMonth() {
		return month;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getDate() {
		return date;
	}

}
