/*
 * Travel line offer filled by Jackson, with a second constructor that fills every field with
 * random sample data. The no-arg constructor, and the mock constructor with isMock false, leave
 * all fields at their defaults. Mock lines get increasing cursor ids from a static counter shared
 * by all instances. Their departure stations come from Station.mockStation with arrival times a
 * few minutes apart, and their prices come from TravelLinePrice.mockTravelPrcie with an origin
 * price between 100 and 1100.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.models.regularbus.RedPacket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TravelLine implements Serializable {

	private String lineId;
	private int cursorId;
	private int status;
	private String name;
	private String eventDate;
	private ArrayList<Station> dept;

	private String deptAt;
	private TravelLinePrice price;
	private String coverImg;
	@JsonProperty("is_new")
	private int isNew;
	private String declaration;
	private String desc;
	private String feeDesc;
	private long applyDueTo;
	private String partner;
	private String notice;
	private String assistant;

	private ArrayList<TravelPhoto> photos;
	private RedPacket shareInfo;

	public TravelLine(){}
	
	public String getLineId() {
		return lineId;
	}

	public int getCursorId() {
		return cursorId;
	}

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getEventDate() {
		return eventDate;
	}

	public List<Station> getDept() {
		return dept;
	}

	public String getDeptAt() {
		return deptAt;
	}

	public TravelLinePrice getPrice() {
		return price;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public int getIsNew() {
		return isNew;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getDesc() {
		return desc;
	}

	public String getFeeDesc() {
		return feeDesc;
	}

	public long getApplyDueTo() {
		return applyDueTo;
	}

	public String getPartner() {
		return partner;
	}

	public String getNotice() {
		return notice;
	}

	public String getAssistant() {
		return assistant;
	}

	public List<TravelPhoto> getPhotos() {
		return photos;
	}

	public RedPacket getShareInfo() {
		return shareInfo;
	}

	/**
	 * Counts the mock lines made in this process; each mock constructor reads it and then
	 * increments it, so the first mock line has cursorId 0.
	 */
	private static int useCount = 0;
	
	public TravelLine(boolean isMock,int status){
		if(isMock){
			cursorId = useCount ++;
			lineId = hashCode() + "," + cursorId;
			name = "mock 旅游线路 " + cursorId;
			final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd - ",Locale.getDefault());
			final SimpleDateFormat dayFormat = new SimpleDateFormat("dd",Locale.getDefault());
			final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.getDefault());
			long now = System.currentTimeMillis();
			// start date is 0 to 5 whole days after now
			final long begin = now + (int) (5 - Math.random() * 5) * 86400000L;
			// Follows the pattern "MM-dd - dd": today's month and day, then only the day of begin
			// as the end of the range.
			eventDate = dateFormat.format(new Date(now)) + dayFormat.format(new Date(begin));
			
			
			// Makes 1 to 5 stations. Each arrival time moves now forward by up to 3 minutes from
			// the previous one, so the times never decrease.
			int stationNum = (int) (Math.random() * 5) + 1;
			dept = new ArrayList<Station>();
			for(int i=0; i<stationNum; i++){
				now += Math.random() * 3 * 60000.0;
				Station station = Station.mockStation(timeFormat.format(new Date(now)), "mock 站点位置 " + cursorId + "-" + i, 0);
				dept.add(station);
			}
			deptAt = timeFormat.format(new Date(begin));
			// Maps the requested case onto a stored status and VIP pricing. Case 2 gives status 0
			// with VIP, cases 3 and 4 give status 1 without and with VIP, and cases 5 and 6 give
			// status 2 without and with VIP. Any other value gives status 0 without VIP.
			switch (status) {
			case 2:
				this.status = 0;
				price = TravelLinePrice.mockTravelPrcie(true, (float)Math.random() * 1000 + 100);
				break;
			case 3:
				this.status = 1;
				price = TravelLinePrice.mockTravelPrcie(false, (float)Math.random() * 1000 + 100);
				break;
			case 4:
				this.status = 1;
				price = TravelLinePrice.mockTravelPrcie(true, (float)Math.random() * 1000 + 100);
				break;
			case 5:
				this.status = 2;
				price = TravelLinePrice.mockTravelPrcie(false, (float)Math.random() * 1000 + 100);
				break;
			case 6:
				this.status = 2;
				price = TravelLinePrice.mockTravelPrcie(true, (float)Math.random() * 1000 + 100);
				break;
			default:
				this.status = 0;
				price = TravelLinePrice.mockTravelPrcie(false, (float)Math.random() * 1000 + 100);
				break;
			}
			coverImg = "/mock/cover/image/url/test" ;
			isNew = (int)(Math.random() * 10) % 2;
			declaration = "mock 满5人发车";
			desc = "mock 活动内容：打打牌，泡泡茶";
			feeDesc = "mock 往返车费+食宿";
			// The deadline is begin plus 5 to 10 whole days in milliseconds, taken from the
			// truncated value of 10 minus up to 5.
			applyDueTo = begin + (int)( 10 - Math.random() * 5) * 86400000L;
			partner = "mock partner 样例";
			notice = "mock notice 比较热，少穿衣服，注意防晒";
			// The index from 0..21 is a multiple of 11 only for 0 and 11, so the first assistant
			// value appears in about one line in 11.
			assistant = (int)(Math.random() * 22) % 11 == 0 ? "010-55501234" : "mock demo-go";
			
			// Adds 4 to 7 photo entries with numbered paths.
			final int photoNum = (int)(Math.random() * 4) + 4;
			photos = new ArrayList<TravelPhoto>();
			for(int i=0;i<photoNum;i++){
				TravelPhoto photo = new TravelPhoto();
				photo.setUrl("/mock/image/url/test/"+i);
				photos.add(photo);
			}
		}
	}
}
