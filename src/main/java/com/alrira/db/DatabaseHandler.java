package com.alrira.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrira.NetworkCheck;
import com.alrira.bo.Abstract_BO;
import com.alrira.bo.Beacon_BO;
import com.alrira.bo.ChatBO;
import com.alrira.bo.ChatPeopleBO;
import com.alrira.bo.DeviceCalendar_BO;
import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Menu_BO;
import com.alrira.bo.QRCodeHistory_BO;
import com.alrira.bo.Socialmedia_BO;
import com.alrira.bo.Sponsor_BO;
import com.alrira.bo.SubConfBo;
import com.alrira.bo.Twitt;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.OL_Agenda;
import com.alrira.offline.bo.AgendaAbstract_BO;
import com.alrira.offline.bo.AgendaPresentation_Bo;
import com.alrira.offline.bo.AgendaSpeaker;
import com.alrira.offline.bo.AgendaType_BO;
import com.alrira.offline.bo.Faq_BO;
import com.alrira.offline.bo.KeyValues;
import com.alrira.offline.bo.OL_Company_BO;
import com.alrira.offline.bo.OL_Note_BO;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.offline.bo.OL_Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate when the database file has no
 * schema yet and onUpgrade when the stored schema version is lower than version. Every table and
 * column name used by the SQL below comes from the constants that follow, so a name is changed in
 * one place.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Column names are used verbatim both in CREATE TABLE and in getColumnIndex lookups. Changing
	 * a string without raising version leaves existing files with the old column, and a lookup
	 * that finds no column yields index -1, which the cursor getters reject.
	 */
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_TITLE_TEXT = "titleText";
	public static final String KEY_VALUE_TEXT = "valueText";
	/**
	 * KEY_TITLE_TEXT, KEY_VALUE_TEXT, KEY_JSON_TEXT and KEY_API_ID are columns of the QR code
	 * table, where apiId is declared unique with ON CONFLICT REPLACE.
	 */
	public static final String KEY_JSON_TEXT = "jsonText";
	public static final String KEY_KEYWORDS = "keywords";
	public static final String KEY_API_ID = "apiId";
	public static final String KEY_BOOTHNO = "boothNos";
	public static final String KEY_CLASSIFICATION = "classsification";
	public static final String KEY_PRESENTATIONNUMBER = "presentationNumber";
	public static final String KEY_POSTERBOARDNUMBER = "posterBoardNumber";
	public static final String KEY_ABSTRACTNUMBER = "abstractNumber";
	public static final String KEY_ABSTRACTID = "abstractId";
	public static final String KEY_GROUPNAME = "groupName";
	private static final String KEY_fAQID = "faqId";
	/**
	 * subconfId appears both in AgendaInfo and in SubConferencesTable; the agenda date and search
	 * queries filter sessions by it.
	 */
	public static final String KEY_SUBCONFID = "subconfId";
	public static final String KEY_COMPANYNAME = "companyName";
	/**
	 * Table names; each is referenced by onCreate and by the methods that read or write that
	 * table, and most are also listed in onUpgrade's drop sequence.
	 */
	private static final String TABLE_REG_PEOPLES = "Reg_peopleInfo";
	private static final String TABLE_CHAT_LIST = "ChatList";
	private static final String TABLE_USER_LOGIN = "LoginUserValues";
	private static final String TABLE_DEVICE_CALENDAR = "DeviceCalender";
	private static final String TABLE_NOTIFICATION = "Notification_Table";
	private static final String TABLE_BEACONLOG = "BeaconLog";
	private static final String TABLE_SESSIONS = "PersonSession";
	private static final String TABLE_SPEAKERS = "SpeakersInfo";
	private static final String TABLE_COMPANY_ATTENDEES = "CompanyAttendeesInfo";
	private static final String TABLE_NOTES = "PersonNotes";
	private static final String TABLE_SPONSORS = "SponsorsInfo";
	private static final String TABLE_EXHIBITORS = "ExhibitorsInfo";
	private static final String TABLE_AGENDA = "AgendaInfo";
	private static final String TABLE_MISC = "MISCInfo";
	private static final String TABLE_PROG_HIGH = "ProgramHighlights";
	private static final String TABLE_FAQ = "FaqsInfo";
	private static final String TABLE_AGENDA_PRESENTATIONS = "AgendaPresentations";
	private static final String TABLE_AGENDASPEAKERS = "AgendaSpeakersInfo";
	private static final String TABLE_AGENDA_TYPE = "AgendaType";
	private static final String TABLE_MENU = "MenuTable";
	private static final String KEY_REGID = "regId";
	private static final String KEY_PERSONID = "personId";
	private static final String KEY_PERSONNAME = "personName";
	private static final String KEY_PERSONSTATUS = "personStatus";
	private static final String KEY_FROMPERSONID = "fromPersonId";
	private static final String KEY_FROMPERSONNAME = "fromPersonName";
	private static final String KEY_TOPERSONID = "toPersonId";
	private static final String KEY_TOPERSONNAME = "toPersonName";
	private static final String KEY_MESSAGE = "chatMessage";
	private static final String KEY_MESSAGETIME = "messageTime";
	private static final String KEY_USERROLE = "userRole";
	private static final String KEY_CONFERENCEID = "fkConferenceId";
	private static final String KEY_CONFERENCENAME = "conferenceName";
	private static final String KEY_PARTICIPATIONNAME = "participationName";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_COMPANYID = "fkCompanyId";
	private static final String KEY_LOGINCOUNT = "loginCount";
	private static final String KEY_CONFCOUNT = "confCount";
	private static final String KEY_JOBTITLE = "jobTitle";
	private static final String KEY_STARTDATE = "startDate";
	private static final String KEY_ENDDATE = "endDate";
	private static final String KEY_INTEREST = "interest";
	private static final String KEY_CANREQUESTMEETING = "canRequestMeeting";
	private static final String KEY_PARTICIPATIONID = "pkParticipationId";
	private static final String KEY_ENABLEINTERNALMESSAGE = "enableInternalMessaging";
	private static final String KEY_CANUPLOADDOCUMENT = "canUploadDocument";
	private static final String KEY_CANUPLOADVIDEO = "canUploadVideo";
	private static final String KEY_SPONSERROOM = "sponsorRoom";
	private static final String KEY_NONSPONSERROOM = "non_SponsorRoom";
	private static final String KEY_PRIVATEROOM = "privateRoom";
	private static final String KEY_SEMIPRIVATEROOM = "semi_PrivateRoom";
	private static final String KEY_MEETINGPOINT = "meetingPoint";
	private static final String KEY_FLOORPLANURL = "floorPlanUrl";
	private static final String KEY_TABLES = "tables";
	private static final String KEY_MEETINGSTARTDATE = "meetingStartDate";
	private static final String KEY_PERSONWEBSITE = "personWebsite";
	private static final String KEY_CONFWEBSITE = "confWebsite";
	private static final String KEY_ALLOWAFTERHOURS = "allowAfterHours";
	private static final String KEY_ALLOWCUSTOMDURATION = "allowCustomDuration";
	private static final String KEY_SHOWPROFILES = "showProfiles";
	private static final String KEY_SHOWMEETINGS = "showMeetings";
	private static final String KEY_SHOWMESSAGES = "showMessages";
	private static final String KEY_SHOWRECENTACTIVITY = "showRecentActivity";
	private static final String KEY_SHOWPROSPECTS = "showProspects";
	private static final String KEY_SHOWCOMMUNITYBOARD = "showCommunityBoard";
	private static final String KEY_SHOWSEARCH = "showSearch";
	private static final String KEY_DATE = "date";
	private static final String KEY_ISRESEARCHDATAAVAILABLE = "isResearchDataAvailable";
	private static final String KEY_ISGISBROWSERAVAILABLE = "isGISBrowserAvailable";
	private static final String KEY_LASTLOGINDATE = "lastLoginDate";
	private static final String KEY_ISCOMMUNITY = "isCommunity";
	private static final String KEY_CONFEMAIL = "confEmail";
	private static final String KEY_ISLICENSINGCENTERAVAILABLE = "isLicensingCenterAvailable";
	private static final String KEY_ISTRAVELPLANAVAILABLE = "isTravelPlanAvailable";
	private static final String KEY_FKCLIENTID = "fkClientId";
	private static final String KEY_ISSURVEYSAVAILABLE = "isSurveysAvailable";
	private static final String KEY_SUGGESTEDLOCATION = "suggestedLocation";
	private static final String KEY_ISMODERATEDGROUP = "isModeratedGroup";
	private static final String KEY_ISTESTIMONIALSAVAILABLE = "isTestimonialsAvailable";
	private static final String KEY_ISDINNERSAVAILABLE = "isDinnersAvailable";
	private static final String KEY_MEETINGMODULE = "meetingModule";
	private static final String KEY_SERVERDATETIME = "serverDateTime";
	private static final String KEY_PHONE = "Phone";
	private static final String KEY_CANSENDMESSAGE = "CanSendMessage";
	private static final String KEY_CANDISPLAYCOUNTS = "CanDisplayCounts";
	/**
	 * KEY_IMAGEURL names the column photoguid, used by the speaker, exhibitor and sponsor tables,
	 * while KEY_IMG_URL names imageUrl, used by the chat contact and login tables; they are
	 * different columns and are not interchangeable.
	 */
	private static final String KEY_IMAGEURL = "photoguid";
	private static final String KEY_IMG_URL = "imageUrl";
	private static final String KEY_CONF_IMAGE_URL = "confImageUrl";
	private static final String KEY_ISLIVECOMMENTSAPPROVED = "isLivecommentsApproved";
	private static final String KEY_ISSPLASHAVAILABLE = "isSplashAvailable";
	private static final String KEY_DASHLOGO = "dashLogo";
	private static final String KEY_SPLASHURL = "splashURL";
	private static final String KEY_TIMEZONE = "timeZone";
	private static final String KEY_ISUSERAGREEDTC = "isUserAgreedTC";
	private static final String KEY_ISUSERINTERESTSUPDATED = "IsUserInterestsUpdated";
	private static final String KEY_NOTE = "note";
	private static final String KEY_NAME = "name";
	private static final String KEY_TYPE = "type";
	private static final String KEY_CALENDARID = "calendarId";
	private static final String KEY_CALENDARTYPE = "calendarType";
	private static final String KEY_EVENTTYPE = "eventType";
	private static final String KEY_NOTIF_DATA = "notif_data";
	private static final String KEY_TO_PERSONID = "toPersonID";
	private static final String KEY_BEACONID = "BeaconId";
	private static final String KEY_TRACKID = "TrackId";
	private static final String KEY_DWELLTIME = "dwellTime";
	/**
	 * Stored as the text 'true' or 'false'; insertBeaconLog always writes 'false', and
	 * getLeftNotUpdatedBeaconsData selects rows whose value is exactly 'true'.
	 */
	private static final String KEY_IS_ALREADY_LEFT = "IsAlreadyLeft";

	// Agenda type table columns
	private static final String KEY_AT_SESSIONID = "at_sessionId";
	/**
	 * AgendaType columns carry an at_ prefix, so their names differ from AgendaInfo's TrackName
	 * and ColorCode when both tables are joined in getAllAgendaByDateAndType and
	 * getAllAgendaDates.
	 */
	private static final String KEY_AT_TRACKNAME = "at_trackName";
	private static final String KEY_AT_IMAGEURL = "at_imageUrl";
	private static final String KEY_AT_COLORCODE = "at_colorCode";

	/**
	 * KEY_SESSIONID and KEY_EVENTID both hold the string eventId, so the agenda, personal session,
	 * speaker link, presentation, calendar and abstract link tables all share one session column
	 * name, and the joins compare it across tables.
	 */
	private static final String KEY_SESSIONID = "eventId";
	private static final String KEY_PERSONTYPE = "personType";
	/**
	 * _Id is the AUTOINCREMENT primary key in every table except the QR code table, where it is
	 * declared as a plain TEXT column and filled only when the caller supplies it.
	 */
	private static final String KEY_ID = "_Id";
	private static final String KEY_EVENTID = "eventId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_TIME = "time";
	private static final String KEY_LOCATION = "location";
	/**
	 * timeinsec is declared REAL; session queries sort rows within a day by this column and read
	 * it back through Long.parseLong.
	 */
	private static final String KEY_TIMEINSEC = "timeinsec";
	private static final String KEY_AGENDA_COLORCODE = "ColorCode";
	private static final String KEY_TRACKNAME = "TrackName";
	public static final String KEY_TRACKIMAGE = "TrackImage";

	// Speakers Table Columns names
	private static final String KEY_FIRSTNAME = "firstName";
	/**
	 * The speaker table stores first and last names separately from personName; getAllSpeakers and
	 * the agenda speaker queries sort by lastName, while name searches match personName.
	 */
	private static final String KEY_LASTNAME = "lastName";
	private static final String KEY_ADDRESS = "Address";
	private static final String KEY_DESC = "description";
	private static final String KEY_FB = "facebook";
	private static final String KEY_TWITTER = "twitter";
	private static final String KEY_LINKEDIN = "linkedin";
	private static final String KEY_ZIPCODE = "zipCode";

	// AgendaSPeakers columns
	private static final String KEY_DP_ORDER = "displayOrder";

	// Misc Info table columns
	private static final String KEY_MISC_KEY = "key";
	/**
	 * KEY_MISC_TITLE, KEY_TITLE and KEY_T_TITLE all hold the string title, so a cursor over any
	 * table with that column resolves all three to the same column index.
	 */
	private static final String KEY_MISC_TITLE = "title";
	private static final String KEY_MISC_VALUE = "value";

	// Menu table columns
	public static final String KEY_M_ID = "menuID";
	/**
	 * The menu keys are public because addMenuItems takes ready-made ContentValues, whose keys
	 * must be these column names. KEY_M_ID is not read by any query in this class, and
	 * KEY_M_ICON_URL is also reused as the logo column of SubConferencesTable.
	 */
	public static final String KEY_M_TITLE = "menuTitle";
	public static final String KEY_M_DP_TITLE = "menuDpTitle";
	public static final String KEY_M_DP_ORDER = "menuDpOrder";
	public static final String KEY_M_ICON_URL = "menuIconUrl";

	private static final String KEY_ANSWER = "answer";
	private static final String KEY_QUESTION = "question";

	// Highlgiths table

	private static final String KEY_HIGHLIGHTS = "Highlights";
	/**
	 * Both values live in one ProgramHighlights row, read separately by getProgramHighlights and
	 * getABoutUs.
	 */
	private static final String KEY_APP_DESC = "AppDescription";

	// Social Media tables columns

	private static final String KEY_SOCIAL_KEYNAME = "KeyName";
	/**
	 * Columns of the social media table; keyName, value, type and display title are stored and
	 * returned as given, with no uniqueness.
	 */
	private static final String KEY_SOCIAL_VALUE = "Value";
	private static final String KEY_SOCIAL_TYPE = "Type";
	private static final String KEY_SOCIAL_TITLE = "DisplayTitle";
	/**
	 * File name and path of a presentation attached to a session through the eventId column of
	 * AgendaPresentations.
	 */
	private static final String KEY_FILE_NAME = "filename";
	private static final String KEY_FILE_PATH = "filepath";
	// TWeet table

	private static final String KEY_T_TITLE = "title";
	/**
	 * The Twitter and Facebook tables share these four columns, and both are mapped to Twitt
	 * objects.
	 */
	private static final String KEY_T_LINK = "link";
	private static final String KEY_T_POSTEDON = "postedOn";
	private static final String KEY_T_DESC = "desc";

	// Exhibitor/Sponser columns

	private static final String KEY_SNAME = "SponsorName";
	/**
	 * Sponsor rows hold both a SponsorId and a company id (fkCompanyId); getAllSponsors returns
	 * both without joining on either.
	 */
	private static final String KEY_SPID = "SponsorId";
	private static final String KEY_PHONENO = "phoneno";
	private static final String KEY_WEBSITEE = "website";

	// Notes columns
	private static final String KEY_CREATED_AT = "createdAt";

	/**
	 * Feed, QR, abstract and update-tracking tables; only the QR and update-tracking tables
	 * declare a unique key.
	 */
	private static final String TABLE_FACEBOOK = "FacebookInfo";
	private static final String TABLE_TWITTER = "TwitterInfo";
	private static final String TABLE_SOCIALMEDIA = "SocailMedia";
	private static final String TABLE_QRCODE = "QRCOdeTable";
	private static final String TABLE_AGENDAABSTRACTS = "AgendaAbstractsTable";

	private static final String TABLE_ABSTRACTS = "AbstractsTable";
	private static final String TABLE_DATA_UPDATES = "DataUpdatesTable";

	// Last data updated details
	public static final String KEY_TAB_NAME = "TableName";
	public static final String KEY_LAST_UPDATE = "LastUpdateDate";
	public static final String KEY_IS_UPDATED = "IsUpdatedInApp";

	private static final String TABLE_SUBCONFS = "SubConferencesTable";

	private static final String DATABASE_NAME = "ETF_DB";
	/**
	 * Schema version given to SQLiteOpenHelper; raising it makes the next open run onUpgrade,
	 * which drops most tables and so discards their rows.
	 */
	private static final int version = 2;
	/**
	 * Content tables that isDataExixts probes in this order; a single row in any one of them makes
	 * that method return true, so adding a table here widens what counts as existing data.
	 */
	private String tables[] = { TABLE_SPEAKERS, TABLE_SPONSORS, TABLE_AGENDA,
			TABLE_MISC, TABLE_EXHIBITORS, TABLE_FAQ, TABLE_SOCIALMEDIA,
			TABLE_MENU, TABLE_ABSTRACTS, TABLE_SUBCONFS };

	/**
	 * The database name is the value of NetworkCheck.getRootDirectory(context) with ETF_DB
	 * appended, so where the file is stored depends entirely on what that call returns.
	 */
	public DatabaseHandler(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
		super(context, NetworkCheck.getRootDirectory(context) + DATABASE_NAME,
				cursorFactory, version);
	}

	/**
	 * Runs when the database file has no schema. Every statement uses IF NOT EXISTS, so onUpgrade
	 * can call it again after dropping tables, and any table it did not drop stays as it was. Most
	 * tables use an AUTOINCREMENT _Id and TEXT for every value. Three tables declare UNIQUE ... ON
	 * CONFLICT REPLACE: BeaconLog on (BeaconId, personId), DataUpdatesTable on TableName and the
	 * QR table on apiId. A plain insert with an existing key therefore deletes the old row and
	 * adds the new one, which several methods rely on.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Chat contact list filled by addPeoples; personId is not unique, so adding the same list
		// twice stores every contact twice.
		String CREATE_PEOPLES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_REG_PEOPLES + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + KEY_PERSONID
				+ " TEXT," + KEY_IMG_URL + " TEXT," + KEY_REGID + " TEXT,"
				+ KEY_PERSONSTATUS + " TEXT," + KEY_PERSONNAME + " TEXT)";
		db.execSQL(CREATE_PEOPLES_TABLE);

		// Chat messages; messageTime holds epoch milliseconds as text, which retrieveChat converts
		// back with Long.valueOf before formatting.
		String CREATE_CHATLIST_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_CHAT_LIST + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_FROMPERSONID + " TEXT," + KEY_FROMPERSONNAME + " TEXT,"
				+ KEY_TOPERSONID + " TEXT," + KEY_TOPERSONNAME + " TEXT,"
				+ KEY_MESSAGE + " TEXT," + KEY_MESSAGETIME + " TEXT )";
		db.execSQL(CREATE_CHATLIST_TABLE);

		// Profile of the signed-in user with one TEXT column per setting, booleans included as
		// 'true'/'false'. splashURL is the only column addToLoginTable leaves unset;
		// updateSpashUrl fills it.
		String CREATE_LOGINUSERVALUES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_USER_LOGIN + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + KEY_PERSONID
				+ " TEXT," + KEY_PERSONNAME + " TEXT," + KEY_USERROLE + " TEXT,"
				+ KEY_NAME + " TEXT," + KEY_CONFERENCEID + " TEXT,"
				+ KEY_CONFERENCENAME + " TEXT," + KEY_PARTICIPATIONNAME
				+ " TEXT," + KEY_EMAIL + " TEXT," + KEY_COMPANYID + " TEXT,"
				+ KEY_LOGINCOUNT + " TEXT," + KEY_CONFCOUNT + " TEXT,"
				+ KEY_JOBTITLE + " TEXT," + KEY_STARTDATE + " TEXT,"
				+ KEY_ENDDATE + " TEXT," + KEY_INTEREST + " TEXT,"
				+ KEY_CANREQUESTMEETING + " TEXT," + KEY_PARTICIPATIONID
				+ " TEXT," + KEY_ENABLEINTERNALMESSAGE + " TEXT,"
				+ KEY_CANUPLOADDOCUMENT + " TEXT," + KEY_CANUPLOADVIDEO
				+ " TEXT," + KEY_SPONSERROOM + " TEXT," + KEY_NONSPONSERROOM
				+ " TEXT," + KEY_PRIVATEROOM + " TEXT," + KEY_SEMIPRIVATEROOM
				+ " TEXT," + KEY_TABLES + " TEXT," + KEY_MEETINGPOINT
				+ " TEXT," + KEY_MEETINGSTARTDATE + " TEXT,"
				+ KEY_PERSONWEBSITE + " TEXT," + KEY_COMPANYNAME + " TEXT,"
				+ KEY_CONFWEBSITE + " TEXT," + KEY_FLOORPLANURL + " TEXT,"
				+ KEY_ALLOWAFTERHOURS + " TEXT," + KEY_ALLOWCUSTOMDURATION
				+ " TEXT," + KEY_SHOWPROFILES + " TEXT," + KEY_SHOWMEETINGS
				+ " TEXT," + KEY_SHOWMESSAGES + " TEXT,"
				+ KEY_SHOWRECENTACTIVITY + " TEXT," + KEY_SHOWPROSPECTS
				+ " TEXT," + KEY_SHOWCOMMUNITYBOARD + " TEXT," + KEY_SHOWSEARCH
				+ " TEXT," + KEY_ISRESEARCHDATAAVAILABLE + " TEXT,"
				+ KEY_ISGISBROWSERAVAILABLE + " TEXT," + KEY_LASTLOGINDATE
				+ " TEXT," + KEY_ISCOMMUNITY + " TEXT," + KEY_CONFEMAIL
				+ " TEXT," + KEY_ISLICENSINGCENTERAVAILABLE + " TEXT,"
				+ KEY_ISTRAVELPLANAVAILABLE + " TEXT," + KEY_FKCLIENTID
				+ " TEXT," + KEY_ISSURVEYSAVAILABLE + " TEXT,"
				+ KEY_SUGGESTEDLOCATION + " TEXT," + KEY_ISMODERATEDGROUP
				+ " TEXT," + KEY_ISTESTIMONIALSAVAILABLE + " TEXT,"
				+ KEY_ISDINNERSAVAILABLE + " TEXT," + KEY_MEETINGMODULE
				+ " TEXT," + KEY_SERVERDATETIME + " TEXT," + KEY_PHONE
				+ " TEXT," + KEY_CANSENDMESSAGE + " TEXT," + KEY_IMG_URL
				+ " TEXT," + KEY_CONF_IMAGE_URL + " TEXT,"
				+ KEY_CANDISPLAYCOUNTS + " TEXT," + KEY_ISLIVECOMMENTSAPPROVED
				+ " TEXT," + KEY_TIMEZONE + " TEXT," + KEY_ISSPLASHAVAILABLE
				+ " TEXT," + KEY_DASHLOGO + " TEXT," + KEY_SPLASHURL + " TEXT,"
				+ KEY_ISUSERAGREEDTC + " TEXT,"
				+ KEY_ISUSERINTERESTSUPDATED + " TEXT)";
		db.execSQL(CREATE_LOGINUSERVALUES_TABLE);

		// Maps an eventId, eventType and conference id to a stored calendarId and calendarType; no
		// column is unique, so the lookups below take the first matching row.
		String CREATE_DEVICE_CALENDAR = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_DEVICE_CALENDAR + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_EVENTID + " TEXT," + KEY_CONFERENCEID + " TEXT,"
				+ KEY_EVENTTYPE + " TEXT," + KEY_CALENDARID + " TEXT,"
				+ KEY_CALENDARTYPE + " TEXT)";
		db.execSQL(CREATE_DEVICE_CALENDAR);

		// Each notification payload is kept as one text blob; _Id order is the arrival order used
		// by getAllNotifData.
		String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NOTIFICATION + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_NOTIF_DATA + " TEXT)";
		db.execSQL(CREATE_TABLE_NOTIFICATION);

		// The UNIQUE (BeaconId, personId) ON CONFLICT REPLACE clause keeps at most one row per
		// beacon and person: inserting the same pair again replaces the trackId and resets
		// dwellTime and IsAlreadyLeft.
		String CREATE_BEACONLOG_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_BEACONLOG + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_BEACONID + " TEXT," + KEY_DWELLTIME + " TEXT,"
				+ KEY_PERSONID + " TEXT," + KEY_TRACKID + " TEXT,"
				+ KEY_IS_ALREADY_LEFT + " TEXT, UNIQUE (" + KEY_BEACONID + ","
				+ KEY_PERSONID + ") ON CONFLICT REPLACE)";
		db.execSQL(CREATE_BEACONLOG_TABLE);

		// Personal notes. toPersonID holds the id of whatever the note is about, a speaker's
		// personId or a session's eventId depending on type, which is why getAllNotes joins it to
		// both SpeakersInfo and AgendaInfo. The string is executed further down with the other
		// tables.
		String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NOTES + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + KEY_NOTE
				+ " TEXT," + KEY_TYPE + " TEXT," + KEY_NAME + " TEXT,"
				+ KEY_TO_PERSONID + " TEXT," + KEY_CREATED_AT + " TEXT)";

		// The user's own schedule, filled by addSession; rows are copies of session fields rather
		// than links into AgendaInfo, so later agenda changes do not reach them.
		String CREATE_SESSIONS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SESSIONS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + KEY_EVENTID
				+ " TEXT," + KEY_TITLE + " TEXT," + KEY_SUMMARY + " TEXT,"
				+ KEY_TIME + " TEXT," + KEY_AGENDA_COLORCODE + " TEXT,"
				+ KEY_LOCATION + " TEXT," + KEY_DATE + " TEXT ," + KEY_TIMEINSEC
				+ " REAL )";

		// Full agenda. subconfId ties each session to a sub-conference, and TrackName, TrackImage
		// and ColorCode are the session's own fields, separate from the per-track rows in
		// AgendaType.
		String CREATE_AGENDAS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_AGENDA + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + KEY_EVENTID
				+ " TEXT," + KEY_AGENDA_COLORCODE + " TEXT," + KEY_TITLE
				+ " TEXT," + KEY_SUMMARY + " TEXT," + KEY_TIME + " TEXT,"
				+ KEY_TRACKNAME + " TEXT," + KEY_TRACKIMAGE + " TEXT,"
				+ KEY_LOCATION + " TEXT," + KEY_DATE + " TEXT, "
				+ KEY_SUBCONFID + " TEXT ," + KEY_TIMEINSEC + " REAL )";

		// People table used for speakers and attendees alike; the type column holds values such as
		// Speaker or Attendee, which getAllSpeakers filters on.
		String CREATE_SPEAKERS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SPEAKERS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_PERSONID + " TEXT," + KEY_COMPANYID + " TEXT,"
				+ KEY_FIRSTNAME + " TEXT," + KEY_LASTNAME + " TEXT,"
				+ KEY_PERSONNAME + " TEXT," + KEY_JOBTITLE
				+ " TEXT," + KEY_COMPANYNAME + " TEXT," + KEY_ADDRESS
				+ " TEXT," + KEY_TYPE + " TEXT," + KEY_FB + " TEXT,"
				+ KEY_TWITTER + " TEXT," + KEY_LINKEDIN + " TEXT,"
				+ KEY_IMAGEURL + " TEXT," + KEY_DESC + " TEXT,"
				+ KEY_ZIPCODE + " TEXT )";

		// Link table between AgendaInfo (eventId) and SpeakersInfo (personId); personType gives
		// the person's role in that session and displayOrder is stored as given.
		String CREATE_AGENDASPEAKERS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_AGENDASPEAKERS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_EVENTID + " TEXT," + KEY_DP_ORDER
				+ " TEXT," + KEY_PERSONID + " TEXT,"
				+ KEY_PERSONTYPE + " TEXT )";

		// Link table from a company id to a person id; getAttendeesByCompanyId joins it to
		// SpeakersInfo.
		String CREATE_COMPANYATTENDEES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_COMPANY_ATTENDEES + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_COMPANYID + " TEXT," + KEY_PERSONID + " TEXT )";

		// Generic key/title/type/value store; keys are not unique, so one key can hold several
		// rows, which getFloorplansList returns together.
		String CREATE_MISC_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MISC
				+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_MISC_KEY + " TEXT," + KEY_MISC_TITLE + " TEXT,"
				+ KEY_TYPE + " TEXT," + KEY_MISC_VALUE + " TEXT )";

		// Each addProgrameHiglihts call adds a row; both readers keep the last row the query
		// returns.
		String CREATE_PROG_HIGH_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_PROG_HIGH + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_HIGHLIGHTS + " TEXT, " + KEY_APP_DESC + " TEXT )";

		// faqId holds the id from Faq_BO, while _Id is the local row number.
		String CREATE_FAQ_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAQ
				+ " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," + KEY_fAQID
				+ " TEXT, " + KEY_QUESTION + " TEXT ," + KEY_ANSWER
				+ " TEXT )";

		// One row per presentation file of a session, keyed by the session's eventId.
		String CREATE_AGENDA_PRESENTATIONS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_AGENDA_PRESENTATIONS
				+ " ("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_EVENTID + " TEXT, " + KEY_FILE_NAME + " TEXT ," + KEY_FILE_PATH
				+ " TEXT )";

		// Exhibitor companies; boothNos is searched by prefix in getAllExhibitorsByName.
		String CREATE_EXHIBITORS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_EXHIBITORS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_COMPANYID + " TEXT," + KEY_COMPANYNAME + " TEXT,"
				+ KEY_ADDRESS + " TEXT," + KEY_WEBSITEE + " TEXT,"
				+ KEY_BOOTHNO + " TEXT," + KEY_FB + " TEXT," + KEY_TWITTER
				+ " TEXT," + KEY_LINKEDIN + " TEXT ," + KEY_EMAIL
				+ " TEXT," + KEY_PHONENO + " TEXT," + KEY_IMAGEURL
				+ " TEXT ," + KEY_DESC + " TEXT ," + KEY_CLASSIFICATION
				+ " TEXT )";

		// Sponsors; getAllSponsors splits rows on the type column.
		String CREATE_SPONSORS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SPONSORS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_COMPANYID + " TEXT," + KEY_TYPE
				+ " TEXT," + KEY_SNAME + " TEXT," + KEY_ADDRESS + " TEXT,"
				+ KEY_WEBSITEE + " TEXT," + KEY_DP_ORDER + " TEXT,"
				+ KEY_SPID + " TEXT," + KEY_IMAGEURL + " TEXT,"
				+ KEY_DESC + " TEXT )";

		// Same four-column shape as the Facebook table created next, so both feeds map onto Twitt.
		String CREATE_TWITTER_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_TWITTER + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_T_TITLE + " TEXT, " + KEY_T_LINK + " TEXT ,"
				+ KEY_T_POSTEDON + " TEXT, " + KEY_T_DESC + " TEXT )";

		String CREATE_FACEBOOK_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_FACEBOOK + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_T_TITLE + " TEXT, " + KEY_T_LINK + " TEXT ,"
				+ KEY_T_POSTEDON + " TEXT, " + KEY_T_DESC + " TEXT )";

		// The table name constant is SocailMedia, and the columns are the KEY_SOCIAL_* names.
		String CREATE_SOCIALMEDIA_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SOCIALMEDIA + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_SOCIAL_KEYNAME + " TEXT," + KEY_SOCIAL_VALUE + " TEXT,"
				+ KEY_SOCIAL_TYPE + " TEXT," + KEY_SOCIAL_TITLE + " TEXT )";

		// One row per session-to-track link: at_sessionId holds a session's eventId, so a session
		// listed under two tracks has two rows.
		String CREATE_AGENDATYPE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_AGENDA_TYPE + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_AT_SESSIONID + " TEXT," + KEY_AT_TRACKNAME + " TEXT,"
				+ KEY_AT_IMAGEURL + " TEXT," + KEY_AT_COLORCODE + " TEXT )";

		// Menu entries whose display order is read with Integer.parseInt, so menuDpOrder must hold
		// an integer string.
		String CREATE_MENU_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MENU
				+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_M_ID + " TEXT," + KEY_M_TITLE + " TEXT,"
				+ KEY_M_DP_TITLE + " TEXT," + KEY_M_DP_ORDER + " TEXT,"
				+ KEY_M_ICON_URL + " TEXT )";

		// UNIQUE (TableName) ON CONFLICT REPLACE turns every insert into an upsert keyed by table
		// name; insertOrUpdate and updateDataTableByName depend on this.
		String CREATE_UPDATES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_DATA_UPDATES + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_TAB_NAME + " TEXT," + KEY_LAST_UPDATE
				+ " TEXT," + KEY_IS_UPDATED + " TEXT,  UNIQUE ("+ KEY_TAB_NAME +") ON CONFLICT REPLACE)";

		// _Id here is TEXT with no primary key, so an insert leaves it null unless the caller
		// supplies it. Uniqueness is on apiId instead, so a repeated apiId replaces the earlier
		// scan.
		String CREATE_QRCODE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_QRCODE + " (" + KEY_ID + " TEXT,"
				+ KEY_API_ID + " TEXT,"
				+ KEY_TITLE_TEXT + " TEXT,"
				+ KEY_PERSONID + " TEXT,"
				+ KEY_NOTE + " TEXT,"
				+ KEY_VALUE_TEXT + " TEXT,"
				+ KEY_JSON_TEXT + " TEXT,  UNIQUE ("+ KEY_API_ID +") ON CONFLICT REPLACE)";

		// Abstracts; description holds the abstract text and date holds the creation moment given
		// by Abstract_BO.
		String CREATE_ABSTRACTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_ABSTRACTS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_ABSTRACTID + " TEXT,"+ KEY_TYPE + " TEXT,"+ KEY_TITLE
				+ " TEXT," + KEY_AUTHOR + " TEXT," + KEY_ABSTRACTNUMBER
				+ " TEXT," + KEY_PRESENTATIONNUMBER + " TEXT,"
				+ KEY_POSTERBOARDNUMBER + " TEXT," + KEY_KEYWORDS
				+ " TEXT," + KEY_DESC + " TEXT," + KEY_GROUPNAME
				+ " TEXT," + KEY_TRACKNAME + " TEXT," + KEY_DATE + " TEXT )";

		// Link table between AbstractsTable (abstractId) and AgendaInfo (eventId), read in both
		// directions.
		String CREATE_AGENDAABSTRACTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_AGENDAABSTRACTS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_ABSTRACTID + " TEXT," + KEY_EVENTID
				+ " TEXT," + KEY_DATE + " TEXT )";

		// Sub-conferences; their logo is stored in a column named by KEY_M_ICON_URL.
		String CREATE_SUBCONFS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SUBCONFS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ KEY_SUBCONFID + " TEXT," + KEY_NAME
				+ " TEXT," + KEY_M_ICON_URL + " TEXT )";

		// The strings built above take effect only through these calls, so a new table needs its
		// string, an execSQL here and, if it should be reset on upgrade, a DROP in onUpgrade.
		db.execSQL(CREATE_COMPANYATTENDEES_TABLE);
		db.execSQL(CREATE_MISC_TABLE);
		db.execSQL(CREATE_AGENDASPEAKERS_TABLE);
		db.execSQL(CREATE_AGENDAS_TABLE);
		db.execSQL(CREATE_SPEAKERS_TABLE);
		db.execSQL(CREATE_NOTES_TABLE);
		db.execSQL(CREATE_SESSIONS_TABLE);
		db.execSQL(CREATE_FAQ_TABLE);
		db.execSQL(CREATE_PROG_HIGH_TABLE);
		db.execSQL(CREATE_AGENDA_PRESENTATIONS_TABLE);
		db.execSQL(CREATE_SPONSORS_TABLE);
		db.execSQL(CREATE_EXHIBITORS_TABLE);
		db.execSQL(CREATE_FACEBOOK_TABLE);
		db.execSQL(CREATE_TWITTER_TABLE);
		db.execSQL(CREATE_SOCIALMEDIA_TABLE);
		db.execSQL(CREATE_AGENDATYPE_TABLE);
		db.execSQL(CREATE_MENU_TABLE);
		db.execSQL(CREATE_UPDATES_TABLE);
		db.execSQL(CREATE_QRCODE_TABLE);
		db.execSQL(CREATE_ABSTRACTS_TABLE);
		db.execSQL(CREATE_AGENDAABSTRACTS_TABLE);
		db.execSQL(CREATE_SUBCONFS_TABLE);

	}

	/**
	 * Ignores both version numbers and rebuilds by dropping tables and calling onCreate, so every
	 * upgrade loses the rows of the dropped tables, the login profile and personal notes included.
	 * CompanyAttendeesInfo and DataUpdatesTable are not in the drop list, so onCreate's IF NOT
	 * EXISTS leaves them with their existing schema and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REG_PEOPLES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_LOGIN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_CALENDAR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACONLOG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENDA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPEAKERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENDASPEAKERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MISC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAQ);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROG_HIGH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENDA_PRESENTATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TWITTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FACEBOOK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITORS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPONSORS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOCIALMEDIA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENDA_TYPE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QRCODE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ABSTRACTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENDAABSTRACTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBCONFS);

		// Must run after the drops: IF NOT EXISTS would skip any table still present and keep its
		// old columns.
		onCreate(db);

	}

	/**
	 * Appends one row per contact without looking for existing ones. personId and personName are
	 * trimmed, so both getters must return non-null strings; the image URL and status are stored
	 * as given.
	 */
	public void addPeoples(ArrayList<ChatPeopleBO> peoples) {
		SQLiteDatabase dbInsert = this.getWritableDatabase();

		for (ChatPeopleBO people_BO : peoples) {

			ContentValues values = new ContentValues();
			values.put(KEY_PERSONID, people_BO.getPersonId().trim());
			values.put(KEY_PERSONNAME, people_BO.getPersonName().trim());
			values.put(KEY_IMG_URL, people_BO.getImgUrl());
			values.put(KEY_PERSONSTATUS, people_BO.getStatus());

			dbInsert.insert(TABLE_REG_PEOPLES, null, values);
		}

		// Closing here means the next call to getWritableDatabase opens the file again; the
		// methods in this class do not keep the handle between calls.
		if (dbInsert != null && dbInsert.isOpen()) {
			dbInsert.close();
		}
	}

	/**
	 * Returns every contact row in table order as new ChatPeopleBO objects; an empty table yields
	 * an empty list rather than null.
	 */
	public ArrayList<ChatPeopleBO> getALLPersons() {
		ArrayList<ChatPeopleBO> peoplesList = new ArrayList<ChatPeopleBO>();

		SQLiteDatabase db = this.getWritableDatabase();

		String queryForAll = "SELECT * FROM " + TABLE_REG_PEOPLES;

		Cursor cursor = db.rawQuery(queryForAll, null);

		// The do/while body runs only after moveToFirst succeeds, so an empty cursor never reaches
		// the column reads.
		if (cursor.moveToFirst()) {
			do {

				ChatPeopleBO peoplBo = new ChatPeopleBO();
				peoplBo.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				peoplBo.setPersonName(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONNAME)));

				peoplBo.setImgUrl(cursor.getString(cursor
						.getColumnIndex(KEY_IMG_URL)));
				peoplBo.setStatus(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONSTATUS)));
				peoplesList.add(peoplBo);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null && db.isOpen()) {
			db.close();
		}
		return peoplesList;

	}

	/**
	 * Removes every contact row; the null where clause and arguments match all rows.
	 */
	public void deleteAllPeoples() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_REG_PEOPLES, null, null);

		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Adds one message. Ids, names and the time are trimmed, so their getters must return
	 * non-null; getLongDate must hold a whole number as text because retrieveChat passes this
	 * column to Long.valueOf. The message body is stored untrimmed.
	 */
	public void addToChatList(ChatBO chatBO) {
		SQLiteDatabase dbInsert = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_FROMPERSONID, chatBO.getFromId().trim());
		values.put(KEY_FROMPERSONNAME, chatBO.getFromName().trim());
		values.put(KEY_TOPERSONID, chatBO.getToId().trim());
		values.put(KEY_TOPERSONNAME, chatBO.getToName().trim());
		values.put(KEY_MESSAGE, chatBO.getMessage());
		values.put(KEY_MESSAGETIME, chatBO.getLongDate().trim());

		dbInsert.insert(TABLE_CHAT_LIST, null, values);

		if (dbInsert != null && dbInsert.isOpen()) {
			dbInsert.close();
		}

	}

	/**
	 * Returns the messages between two people in table order, with time and date strings derived
	 * from the stored milliseconds.
	 */
	public ArrayList<ChatBO> retrieveChat(String from, String to) {

		ArrayList<ChatBO> allChats = new ArrayList<ChatBO>();

		SQLiteDatabase db = this.getWritableDatabase();

		// A row matches when one of its two person columns equals from and one equals to. With
		// from 5 and to 9, rows 5 to 9 and 9 to 5 both match, while 5 to 7 fails the second group.
		// If from equals to, any row involving that id matches.
		String query = "SELECT * FROM " + TABLE_CHAT_LIST + " WHERE ("
				+ KEY_FROMPERSONID + " = ? OR " + KEY_TOPERSONID
				+ " = ? ) AND ( " + KEY_FROMPERSONID + " = ?"
				+ " OR " + KEY_TOPERSONID + " = ? )";

		Cursor cursor = db.rawQuery(query, new String[] { from, from, to, to });

		if (cursor.moveToFirst()) {
			do {

				ChatBO chatBO = new ChatBO();
				chatBO.setFromId(cursor.getString(cursor
						.getColumnIndex(KEY_FROMPERSONID)));
				chatBO.setFromName(cursor.getString(cursor
						.getColumnIndex(KEY_FROMPERSONNAME)));

				chatBO.setToId(cursor.getString(cursor
						.getColumnIndex(KEY_TOPERSONID)));

				chatBO.setToName(cursor.getString(cursor
						.getColumnIndex(KEY_TOPERSONNAME)));
				chatBO.setMessage(cursor.getString(cursor
						.getColumnIndex(KEY_MESSAGE)));

				// The stored milliseconds are parsed twice, once for the clock time and once for
				// the calendar date, so a non-numeric messageTime makes Long.valueOf throw before
				// either is set.
				chatBO.setTime(formatTime(Long.valueOf(cursor
						.getString(cursor
								.getColumnIndex(KEY_MESSAGETIME)))));
				chatBO.setDate(formatDate(Long.valueOf(cursor
						.getString(cursor
								.getColumnIndex(KEY_MESSAGETIME)))));

				allChats.add(chatBO);

			} while (cursor.moveToNext());

		}

		if (cursor != null) {
			cursor.close();
		}

		if (db != null && db.isOpen()) {
			db.close();
		}

		return allChats;
	}

	/**
	 * Uses exactly the same condition and argument order as retrieveChat, so it deletes the rows
	 * that call would return.
	 */
	public void deleteChat(String from, String to) {

		SQLiteDatabase db = this.getWritableDatabase();

		String query = "DELETE FROM " + TABLE_CHAT_LIST + " WHERE ("
		+ KEY_FROMPERSONID + " = ? OR " + KEY_TOPERSONID
		+ " = ? ) AND ( " + KEY_FROMPERSONID + " = ?"
		+ " OR " + KEY_TOPERSONID + " = ? )";

		db.execSQL(query, new Object[] { from, from, to, to });

		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Formats epoch milliseconds as a 12-hour time with an AM/PM marker in the device locale and
	 * time zone; an instant at 15:05 local time gives 03:05 PM. Returns an empty string if
	 * formatting throws.
	 */
	public String formatTime(long millliseconds) {
		String time = "";

		try {
			Date currDate = new Date(millliseconds);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa",
					Locale.getDefault());
			time = sdf.format(currDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Formats epoch milliseconds with the pattern MMM dd,yyyy: a month abbreviation in the device
	 * locale, a two-digit day, then a comma and the four-digit year with no space between them.
	 * Returns an empty string if formatting throws.
	 */
	public String formatDate(long millliseconds) {
		String date = "";

		try {
			Date currDate = new Date(millliseconds);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy",
					Locale.getDefault());
			date = sdf.format(currDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * The name is bound inside %name%, so it matches anywhere in personName, and SQLite's LIKE
	 * ignores case for ASCII letters; an empty name returns every contact whose name is not null.
	 */
	public ArrayList<ChatPeopleBO> getPersonsByname(String name) {
		ArrayList<ChatPeopleBO> peoplesList = new ArrayList<ChatPeopleBO>();

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_REG_PEOPLES
				+ " where " + KEY_PERSONNAME + " Like ?",
				new String[] { "%" + name + "%" });

		if (cursor.moveToFirst()) {
			do {

				ChatPeopleBO peoplBo = new ChatPeopleBO();
				peoplBo.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				peoplBo.setPersonName(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONNAME)));

				peoplBo.setImgUrl(cursor.getString(cursor
						.getColumnIndex(KEY_IMG_URL)));
				peoplBo.setStatus(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONSTATUS)));
				peoplesList.add(peoplBo);

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		if (db != null && db.isOpen()) {
			db.close();
		}

		return peoplesList;

	}

	/**
	 * Builds one entry per conversation partner for a chat list. Rows are grouped per ordered
	 * sender/receiver pair, then reduced so each partner appears once, with the partner's id
	 * placed in fromId. It reads the current user id from UservaluesModel, so that must be
	 * populated before calling.
	 */
	public ArrayList<ChatBO> getAllPersonsChat() {
		ArrayList<ChatBO> allChatList = new ArrayList<ChatBO>();
		HashSet<String> userIDs = new HashSet<String>();

		SQLiteDatabase db = this.getWritableDatabase();

		// GROUP BY on the two id columns without aggregates returns one row per ordered pair, and
		// SQLite takes the other columns, the message included, from one of that pair's rows.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CHAT_LIST
				+ " group by " + KEY_FROMPERSONID + "," + KEY_TOPERSONID, null);

		if (cursor.moveToFirst()) {
			do {

				ChatBO chatBO = new ChatBO();
				chatBO.setFromId(cursor.getString(cursor
						.getColumnIndex(KEY_FROMPERSONID)));
				chatBO.setFromName(cursor.getString(cursor
						.getColumnIndex(KEY_FROMPERSONNAME)));

				chatBO.setToId(cursor.getString(cursor
						.getColumnIndex(KEY_TOPERSONID)));
				chatBO.setToName(cursor.getString(cursor
						.getColumnIndex(KEY_TOPERSONNAME)));
				chatBO.setMessage(cursor.getString(cursor
						.getColumnIndex(KEY_MESSAGE)));

				// the id of the other party in the conversation
				String toId;
				// When the signed-in user sent the row the partner is the receiver, otherwise the
				// sender; rows 1 to 7 and 7 to 1 both yield partner 7 for user 1.
				if (chatBO.getFromId().equals(
						UservaluesModel.getLoginUserValues().getUserId())) {
					toId = chatBO.getToId();

				} else {
					toId = chatBO.getFromId();
				}

				// The first row seen for a partner wins and later ones are dropped. fromId is
				// overwritten with the partner id, so callers read the partner from getFromId
				// while toId keeps the stored receiver.
				if (!userIDs.contains(toId)) {
					chatBO.setFromId(toId);
					allChatList.add(chatBO);
					userIDs.add(toId);
				}

			} while (cursor.moveToNext());

		}
		cursor.close();

		return allChatList;
	}

	/**
	 * Returns the image URL of the first contact with that id, or an empty string when no contact
	 * matches.
	 */
	public String getUserImageById(String id) {
		String imageUrl = "";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_REG_PEOPLES
				+ " where " + KEY_PERSONID + " = ?", new String[] { id });
		if (cursor.moveToFirst()) {
			imageUrl = cursor.getString(cursor.getColumnIndex(KEY_IMG_URL));
		}
		cursor.close();
		return imageUrl;
	}

	/**
	 * Returns the name of the first contact with that id, or an empty string when no contact
	 * matches.
	 */
	public String getUserNameById(String id) {
		String personName = "";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_REG_PEOPLES
				+ " where " + KEY_PERSONID + " = ?", new String[] { id });
		if (cursor.moveToFirst()) {
			personName = cursor.getString(cursor
					.getColumnIndex(KEY_PERSONNAME));
		} else {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		cursor.close();

		return personName;

	}

	/**
	 * Appends the signed-in user's profile as one row. Every string getter is trimmed, so each
	 * must return non-null. getLoginUserValues reads only the first row returned, so
	 * deleteLoginUserData is what clears an earlier profile.
	 */
	public void addToLoginTable(LoginUserValues userValues) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PERSONID, userValues.getUserId().trim());
		values.put(KEY_PERSONNAME, userValues.getUserName().trim());
		values.put(KEY_USERROLE, userValues.getUserRole().trim());
		values.put(KEY_NAME, userValues.getName().trim());
		values.put(KEY_CONFERENCEID, userValues.getFkConferenceId().trim());
		values.put(KEY_CONFERENCENAME, userValues.getConferenceName().trim());
		values.put(KEY_PARTICIPATIONNAME, userValues.getParticipationName()
				.trim());
		values.put(KEY_EMAIL, userValues.getEmail().trim());
		values.put(KEY_COMPANYID, userValues.getFkCompanyId().trim());
		values.put(KEY_LOGINCOUNT, userValues.getLoginCount().trim());
		values.put(KEY_CONFCOUNT, userValues.getConfCount().trim());
		values.put(KEY_JOBTITLE, userValues.getJobTitle().trim());
		values.put(KEY_STARTDATE, userValues.getStartDate().trim());
		values.put(KEY_ENDDATE, userValues.getEndDate().trim());
		values.put(KEY_INTEREST, userValues.getInterest().trim());
		values.put(KEY_CANREQUESTMEETING, userValues.getCanRequestMeeting()
				.trim());
		values.put(KEY_PARTICIPATIONID, userValues.getPkParticipationId()
				.trim());
		values.put(KEY_ENABLEINTERNALMESSAGE, userValues
				.getEnableInternalMessaging().trim());

		// Boolean flags are stored as the strings 'true' and 'false' so getLoginUserValues can
		// restore them with Boolean.parseBoolean, which turns anything else, null included, into
		// false.
		if (userValues.isCanUploadDocument()) {
			values.put(KEY_CANUPLOADDOCUMENT, "true");
		} else {
			values.put(KEY_CANUPLOADDOCUMENT, "false");
		}
		if (userValues.isCanUploadVideo()) {
			values.put(KEY_CANUPLOADVIDEO, "true");
		} else {
			values.put(KEY_CANUPLOADVIDEO, "false");
		}

		values.put(KEY_SPONSERROOM, userValues.getSponsorRoom().trim());
		values.put(KEY_NONSPONSERROOM, userValues.getNon_SponsorRoom().trim());
		values.put(KEY_PRIVATEROOM, userValues.getPrivateRoom().trim());
		values.put(KEY_SEMIPRIVATEROOM, userValues.getSemi_PrivateRoom().trim());
		values.put(KEY_TABLES, userValues.getTables().trim());
		values.put(KEY_MEETINGPOINT, userValues.getMeetingPoint().trim());
		values.put(KEY_MEETINGSTARTDATE, userValues.getMeetingStartDate()
				.trim());

		values.put(KEY_PERSONWEBSITE, userValues.getPersonWebsite().trim());
		values.put(KEY_COMPANYNAME, userValues.getCompanyName().trim());
		values.put(KEY_CONFWEBSITE, userValues.getConfWebsite().trim());
		values.put(KEY_FLOORPLANURL, userValues.getFloorPlanUrl().trim());
		values.put(KEY_ALLOWAFTERHOURS, userValues.getAllowAfterHours().trim());
		values.put(KEY_ALLOWCUSTOMDURATION, userValues.getAllowCustomDuration()
				.trim());

		values.put(KEY_SHOWCOMMUNITYBOARD, userValues.getShowCommunityBoard()
				.trim());
		values.put(KEY_SHOWMEETINGS, userValues.getShowMeetings().trim());
		values.put(KEY_SHOWMESSAGES, userValues.getShowMessages().trim());
		values.put(KEY_SHOWPROFILES, userValues.getShowProfiles().trim());
		values.put(KEY_SHOWPROSPECTS, userValues.getShowProspects().trim());
		values.put(KEY_SHOWRECENTACTIVITY, userValues.getShowRecentActivity()
				.trim());
		values.put(KEY_SHOWSEARCH, userValues.getShowSearch().trim());

		values.put(KEY_ISRESEARCHDATAAVAILABLE, userValues
				.getIsResearchDataAvailable().trim());
		values.put(KEY_ISGISBROWSERAVAILABLE, userValues
				.getIsGISBrowserAvailable().trim());
		values.put(KEY_LASTLOGINDATE, userValues.getLastLoginDate().trim());
		values.put(KEY_ISCOMMUNITY, userValues.getIsCommunity().trim());
		values.put(KEY_CONFEMAIL, userValues.getConfEmail().trim());
		values.put(KEY_ISLICENSINGCENTERAVAILABLE, userValues
				.getIsLicensingCenterAvailable().trim());
		values.put(KEY_ISTRAVELPLANAVAILABLE, userValues
				.getIsTravelPlanAvailable().trim());
		values.put(KEY_FKCLIENTID, userValues.getFkClientId().trim());
		values.put(KEY_ISSURVEYSAVAILABLE, userValues.getIsSurveysAvailable()
				.trim());
		values.put(KEY_SUGGESTEDLOCATION, userValues.getSuggestedLocation()
				.trim());
		values.put(KEY_ISMODERATEDGROUP, userValues.getIsModeratedGroup()
				.trim());
		values.put(KEY_ISTESTIMONIALSAVAILABLE, userValues
				.getIsTestimonialsAvailable().trim());
		values.put(KEY_ISDINNERSAVAILABLE, userValues.getIsDinnersAvailable()
				.trim());
		values.put(KEY_MEETINGMODULE, userValues.getMeetingModule().trim());
		values.put(KEY_SERVERDATETIME, userValues.getServerDateTime().trim());
		values.put(KEY_PHONE, userValues.getPhone().trim());
		values.put(KEY_CANSENDMESSAGE, userValues.getCanSendMessage().trim());
		values.put(KEY_CANDISPLAYCOUNTS, userValues.getCanDisplayCounts()
				.trim());

		values.put(KEY_IMG_URL, userValues.getUserImageUrl().trim());
		values.put(KEY_CONF_IMAGE_URL, userValues.getConfLogo().trim());
		values.put(KEY_ISLIVECOMMENTSAPPROVED, userValues
				.getIsLivecommentsApproved().trim());

		values.put(KEY_ISSPLASHAVAILABLE, userValues.getIsSplashAvailable()
				.trim());
		values.put(KEY_TIMEZONE, userValues.getTimeZone().trim());

		if (userValues.isUserAgreed()) {
			values.put(KEY_ISUSERAGREEDTC, "true");
		} else {
			values.put(KEY_ISUSERAGREEDTC, "false");
		}

		if (userValues.isUserInterestsUpdated()) {
			values.put(KEY_ISUSERINTERESTSUPDATED, "true");
		} else {
			values.put(KEY_ISUSERINTERESTSUPDATED, "false");
		}

		values.put(KEY_DASHLOGO, userValues.getDashLogo().trim());

		// insert row
		db.insert(TABLE_USER_LOGIN, null, values);

		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Rebuilds the profile from the first row of the login table, or returns null when the table
	 * is empty. Text settings come back exactly as stored, and the four boolean fields go through
	 * Boolean.parseBoolean.
	 */
	public LoginUserValues getLoginUserValues() {

		LoginUserValues userValues = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM " + TABLE_USER_LOGIN;

		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			userValues = new LoginUserValues();
			userValues.setAllowAfterHours(cursor.getString(cursor
					.getColumnIndex(KEY_ALLOWAFTERHOURS)));
			userValues.setAllowCustomDuration(cursor.getString(cursor
					.getColumnIndex(KEY_ALLOWCUSTOMDURATION)));
			userValues.setCanDisplayCounts(cursor.getString(cursor
					.getColumnIndex(KEY_CANDISPLAYCOUNTS)));
			userValues.setCanRequestMeeting(cursor.getString(cursor
					.getColumnIndex(KEY_CANREQUESTMEETING)));
			userValues.setCanSendMessage(cursor.getString(cursor
					.getColumnIndex(KEY_CANSENDMESSAGE)));
			// parseBoolean accepts 'true' in any letter case and treats a null or missing column
			// value as false.
			userValues.setCanUploadDocument(Boolean.parseBoolean(cursor
					.getString(cursor.getColumnIndex(KEY_CANUPLOADDOCUMENT))));
			userValues.setCanUploadVideo(Boolean.parseBoolean(cursor
					.getString(cursor.getColumnIndex(KEY_CANUPLOADVIDEO))));
			userValues.setCompanyName(cursor.getString(cursor
					.getColumnIndex(KEY_COMPANYNAME)));
			userValues.setConfCount(cursor.getString(cursor
					.getColumnIndex(KEY_CONFCOUNT)));
			userValues.setConfEmail(cursor.getString(cursor
					.getColumnIndex(KEY_CONFEMAIL)));
			userValues.setConferenceName(cursor.getString(cursor
					.getColumnIndex(KEY_CONFERENCENAME)));
			userValues.setConfWebsite(cursor.getString(cursor
					.getColumnIndex(KEY_CONFWEBSITE)));
			userValues.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
			userValues.setEnableInternalMessaging(cursor.getString(cursor
					.getColumnIndex(KEY_ENABLEINTERNALMESSAGE)));
			userValues.setEndDate(cursor.getString(cursor
					.getColumnIndex(KEY_ENDDATE)));
			userValues.setFkClientId(cursor.getString(cursor
					.getColumnIndex(KEY_FKCLIENTID)));
			userValues.setFkCompanyId(cursor.getString(cursor
					.getColumnIndex(KEY_COMPANYID)));
			userValues.setFkConferenceId(cursor.getString(cursor
					.getColumnIndex(KEY_CONFERENCEID)));
			userValues.setFloorPlanUrl(cursor.getString(cursor
					.getColumnIndex(KEY_FLOORPLANURL)));
			userValues.setInterest(cursor.getString(cursor
					.getColumnIndex(KEY_INTEREST)));
			userValues.setIsCommunity(cursor.getString(cursor
					.getColumnIndex(KEY_ISCOMMUNITY)));
			userValues.setIsDinnersAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISDINNERSAVAILABLE)));
			userValues.setIsGISBrowserAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISGISBROWSERAVAILABLE)));
			userValues.setIsLicensingCenterAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISLICENSINGCENTERAVAILABLE)));
			userValues.setIsModeratedGroup(cursor.getString(cursor
					.getColumnIndex(KEY_ISMODERATEDGROUP)));
			userValues.setIsResearchDataAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISRESEARCHDATAAVAILABLE)));
			userValues.setIsSurveysAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISSURVEYSAVAILABLE)));
			userValues.setIsTestimonialsAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISTESTIMONIALSAVAILABLE)));
			userValues.setIsTravelPlanAvailable(cursor.getString(cursor
					.getColumnIndex(KEY_ISTRAVELPLANAVAILABLE)));
			userValues.setJobTitle(cursor.getString(cursor
					.getColumnIndex(KEY_JOBTITLE)));
			userValues.setLastLoginDate(cursor.getString(cursor
					.getColumnIndex(KEY_LASTLOGINDATE)));
			userValues.setLoginCount(cursor.getString(cursor
					.getColumnIndex(KEY_LOGINCOUNT)));
			userValues.setMeetingModule(cursor.getString(cursor
					.getColumnIndex(KEY_MEETINGMODULE)));
			userValues.setMeetingPoint(cursor.getString(cursor.getColumnIndex(KEY_MEETINGPOINT)));
			userValues.setMeetingStartDate(cursor.getString(cursor.getColumnIndex(KEY_MEETINGSTARTDATE)));
			userValues.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
			userValues.setNon_SponsorRoom(cursor.getString(cursor.getColumnIndex(KEY_NONSPONSERROOM)));
			userValues.setParticipationName(cursor.getString(cursor.getColumnIndex(KEY_PARTICIPATIONNAME)));
			userValues.setPersonWebsite(cursor.getString(cursor.getColumnIndex(KEY_PERSONWEBSITE)));
			userValues.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
			userValues.setPkParticipationId(cursor.getString(cursor.getColumnIndex(KEY_PARTICIPATIONID)));
			userValues.setPrivateRoom(cursor.getString(cursor.getColumnIndex(KEY_PRIVATEROOM)));
			userValues.setSemi_PrivateRoom(cursor.getString(cursor.getColumnIndex(KEY_SEMIPRIVATEROOM)));
			userValues.setServerDateTime(cursor.getString(cursor.getColumnIndex(KEY_SERVERDATETIME)));
			userValues.setShowCommunityBoard(cursor.getString(cursor.getColumnIndex(KEY_SHOWCOMMUNITYBOARD)));
			userValues.setShowMeetings(cursor.getString(cursor.getColumnIndex(KEY_SHOWMEETINGS)));
			userValues.setShowMessages(cursor.getString(cursor.getColumnIndex(KEY_SHOWMESSAGES)));
			userValues.setShowProfiles(cursor.getString(cursor.getColumnIndex(KEY_SHOWPROFILES)));
			userValues.setShowProspects(cursor.getString(cursor.getColumnIndex(KEY_SHOWPROSPECTS)));
			userValues.setShowRecentActivity(cursor.getString(cursor.getColumnIndex(KEY_SHOWRECENTACTIVITY)));
			userValues.setShowSearch(cursor.getString(cursor.getColumnIndex(KEY_SHOWSEARCH)));
			userValues.setSponsorRoom(cursor.getString(cursor.getColumnIndex(KEY_SPONSERROOM)));
			userValues.setStartDate(cursor.getString(cursor.getColumnIndex(KEY_STARTDATE)));
			userValues.setSuggestedLocation(cursor.getString(cursor.getColumnIndex(KEY_SUGGESTEDLOCATION)));
			userValues.setTables(cursor.getString(cursor.getColumnIndex(KEY_TABLES)));
			userValues.setUserId(cursor.getString(cursor.getColumnIndex(KEY_PERSONID)));
			userValues.setUserName(cursor.getString(cursor.getColumnIndex(KEY_PERSONNAME)));
			userValues.setUserRole(cursor.getString(cursor.getColumnIndex(KEY_USERROLE)));
			userValues.setUserImageUrl(cursor.getString(cursor.getColumnIndex(KEY_IMG_URL)));
			userValues.setConfLogo(cursor.getString(cursor.getColumnIndex(KEY_CONF_IMAGE_URL)));
			userValues.setIsLivecommentsApproved(cursor.getString(cursor.getColumnIndex(KEY_ISLIVECOMMENTSAPPROVED)));

			userValues.setIsSplashAvailable(cursor.getString(cursor.getColumnIndex(KEY_ISSPLASHAVAILABLE)));
			// addToLoginTable never writes splashURL, so this is null until updateSpashUrl has run
			// on the existing row.
			userValues.setSplashURL(cursor.getString(cursor.getColumnIndex(KEY_SPLASHURL)));

			userValues.setTimeZone(cursor.getString(cursor.getColumnIndex(KEY_TIMEZONE)));

			userValues.setIsUserAgreed(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(KEY_ISUSERAGREEDTC))));
			userValues.setIsUserInterestsUpdated(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(KEY_ISUSERINTERESTSUPDATED))));
			userValues.setDashLogo(cursor.getString(cursor.getColumnIndex(KEY_DASHLOGO)));
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null && db.isOpen()) {
			db.close();
		}

		return userValues;
	}

	/**
	 * The null where clause updates every login row, and an empty table is left unchanged, so this
	 * has an effect only after addToLoginTable has stored a profile.
	 */
	public void updateSpashUrl(String url) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_SPLASHURL, url);
		// updating row
		db.update(TABLE_USER_LOGIN, values, null, null);

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Empties the login table, so the next getLoginUserValues returns null.
	 */
	public void deleteLoginUserData() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_USER_LOGIN, null, null);
		if (db != null && db.isOpen()) {

			db.close();
		}
	}

	/**
	 * Removes every calendar mapping regardless of event or conference.
	 */
	public void deleteAllDeviceCalendarData() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_DEVICE_CALENDAR, null, null);
		if (db != null && db.isOpen()) {

			db.close();
		}
	}

	/**
	 * Adds a mapping and returns its new row id, or -1 if SQLite rejects the insert. Nothing
	 * prevents duplicates, so inserting the same event twice leaves two rows and the lookups
	 * return the first.
	 */
	public long insertDeviceCalendar(String calenderId, String eventId,
			String conferenceId, String eventType, String calenderType) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_CALENDARID, calenderId);
		values.put(KEY_EVENTID, eventId);
		values.put(KEY_CONFERENCEID, conferenceId);
		values.put(KEY_EVENTTYPE, eventType);
		values.put(KEY_CALENDARTYPE, calenderType);

		// insert row
		long rowId = db.insert(TABLE_DEVICE_CALENDAR, null, values);

		if (db != null && db.isOpen()) {
			db.close();
		}
		return rowId;
	}

	/**
	 * Returns the calendarId of the first row matching the event, type and conference, or an empty
	 * string when none does. calenderType must be non-null because it is trimmed.
	 */
	public String getCalendarIdByEventId(String eventId, String eventType,
			String conferenceId, String calenderType) {

		SQLiteDatabase db = this.getWritableDatabase();
		String calendarId = "";
		Cursor cursor;
		// A blank calendar type drops that condition, so the lookup then matches any calendar type
		// for the event; a type of spaces counts as blank.
		if (calenderType.trim().length() > 0) {
			cursor = db
					.rawQuery(
							"select * from "
									+ TABLE_DEVICE_CALENDAR
									+ " where "
									+ KEY_EVENTID
									+ " = ? AND  "
									+ KEY_EVENTTYPE
									+ " = ? AND  "
									+ KEY_CONFERENCEID
									+ " = ? AND  "
									+ KEY_CALENDARTYPE + " = ?", new String[] {
									eventId, eventType, conferenceId,
									calenderType });
		} else {
			cursor = db.rawQuery("select * from " + TABLE_DEVICE_CALENDAR
					+ " where " + KEY_EVENTID + " = ? AND  " + KEY_EVENTTYPE
					+ " = ? AND  " + KEY_CONFERENCEID + " = ?", new String[] {
					eventId, eventType, conferenceId });
		}

		if (cursor.moveToFirst()) {
			calendarId = cursor.getString(cursor
					.getColumnIndex(KEY_CALENDARID));
		} else {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		cursor.close();

		return calendarId;
	}

	/**
	 * Stores newEventId in the calendarId column of every row whose eventId equals sessionID and
	 * whose conference and event type match, and returns how many rows changed; 0 means nothing
	 * matched.
	 */
	public int updateDeviceCalendarByEventId(String newEventId,
			String sessionID, String eventType, String conferenceId) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_CALENDARID, newEventId);

		// updating row
		int rows = db.update(TABLE_DEVICE_CALENDAR, values, KEY_EVENTID
				+ " = ? AND " + KEY_CONFERENCEID + " = ? AND "+ KEY_EVENTTYPE
				+ " = ?", new String[] { sessionID, conferenceId, eventType });

		if (db != null && db.isOpen()) {
			db.close();
		}
		return rows;
	}

	/**
	 * All four values must match for a row to be removed; returns the number of rows deleted.
	 */
	public int deleteDeviceCalendarByEventId(String calenderId,
			String eventId, String eventType, String conferenceId) {

		SQLiteDatabase db = this.getWritableDatabase();

		return db.delete(TABLE_DEVICE_CALENDAR, KEY_CALENDARID + " = ? AND "
				+ KEY_EVENTID + " = ? AND " + KEY_CONFERENCEID + " = ? AND "+ KEY_EVENTTYPE
				+ " = ?", new String[] { calenderId, eventId, conferenceId,
				eventType });

	}

	/**
	 * Lists every calendar mapping in table order, each field copied from its column.
	 */
	public ArrayList<DeviceCalendar_BO> getAllDeviceCalenderIds() {

		ArrayList<DeviceCalendar_BO> calender_BOs = new ArrayList<DeviceCalendar_BO>();

		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM " + TABLE_DEVICE_CALENDAR;

		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {

				DeviceCalendar_BO calender_BO = new DeviceCalendar_BO();

				calender_BO.setCalendarId(cursor.getString(cursor
						.getColumnIndex(KEY_CALENDARID)));
				calender_BO.setCalendarType(cursor.getString(cursor
						.getColumnIndex(KEY_CALENDARTYPE)));
				calender_BO.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				calender_BO.setEventType(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTTYPE)));
				calender_BO.setConferencId(cursor.getString(cursor
						.getColumnIndex(KEY_CONFERENCEID)));
				calender_BOs.add(calender_BO);

			} while (cursor.moveToNext());

		}
		cursor.close();

		if (db != null && db.isOpen()) {
			db.close();
		}

		return calender_BOs;
	}

	/**
	 * Changes the image URL only on login rows whose personId and conference id both equal the
	 * arguments exactly; otherwise nothing is updated.
	 */
	public void updateLoginUserImageInDB(String url, String personId, String confId) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_IMG_URL, url);
		db.update(TABLE_USER_LOGIN, values, KEY_PERSONID + " = ? AND " + KEY_CONFERENCEID + " = ? ", new String[] {
				personId, confId });

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Same matching rule as updateLoginUserImageInDB, applied to serverDateTime.
	 */
	public void updateServerDateTimeInDB(String dateString, String personId, String confId) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_SERVERDATETIME, dateString);

		db.update(TABLE_USER_LOGIN, values, KEY_PERSONID + " = ? AND " + KEY_CONFERENCEID + " = ? ", new String[] {
				personId, confId });

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Stores one notification payload as a new row; payloads are not checked for duplicates.
	 */
	public void insertNotifData(String data) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_NOTIF_DATA, data);

		db.insert(TABLE_NOTIFICATION, null, values);

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Ordering by _Id descending returns the newest payloads first, because AUTOINCREMENT ids only
	 * grow.
	 */
	public ArrayList<String> getAllNotifData() {
		ArrayList<String> data = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM " + TABLE_NOTIFICATION + " ORDER BY "
				+ KEY_ID + " DESC";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				data.add(cursor.getString(cursor
						.getColumnIndex(KEY_NOTIF_DATA)));
			} while (cursor.moveToNext());
		}
		cursor.close();

		if (db != null && db.isOpen()) {
			db.close();
		}
		return data;
	}

	/**
	 * Empties the notification table.
	 */
	public void deleteNotifData() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NOTIFICATION, null, null);
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Records a beacon visit for a person with dwell time "0" and IsAlreadyLeft "false". Because
	 * of the table's unique (BeaconId, personId) replace rule, a repeat visit for the same pair
	 * discards the earlier row, track and dwell time included. Returns the new row id, or -1 on
	 * failure.
	 */
	public long insertBeaconLog(String beaconId, String personId,
			String trackId) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_BEACONID, beaconId);
		values.put(KEY_PERSONID, personId);
		values.put(KEY_TRACKID, trackId);
		values.put(KEY_IS_ALREADY_LEFT, "false");
		values.put(KEY_DWELLTIME, "0");
		long rowId = db.insert(TABLE_BEACONLOG, null, values);
		if (db != null && db.isOpen()) {
			db.close();
		}
		return rowId;

	}

	/**
	 * Returns the trackId stored for this beacon and user, or an empty string when there is none.
	 */
	public String getTrackIdByBeaconId(String beaconId, String userId) {

		String trackId = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT " + KEY_TRACKID + " FROM " + TABLE_BEACONLOG
				+ " where " + KEY_BEACONID + " = ? AND  " + KEY_PERSONID
				+ " = ? ";

		Cursor cursor = db.rawQuery(query, new String[] { beaconId, userId });

		// moveToLast takes the last returned row; the unique beacon/person pair means there is at
		// most one.
		if (cursor.moveToLast()) {
			trackId = cursor.getString(cursor.getColumnIndex(KEY_TRACKID));
		}
		cursor.close();
		if (db != null && db.isOpen()) {
			db.close();
		}

		return trackId;
	}

	/**
	 * Deletes only when beacon, person and track all match, so a row whose track was replaced by a
	 * later insertBeaconLog is not removed by the older trackId.
	 */
	public void deleteBeaconLog(String beaconId, String personId, String trackId) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_BEACONLOG, KEY_BEACONID + " = ? AND " + KEY_PERSONID
				+ " = ? AND " + KEY_TRACKID + " = ? ", new String[] { beaconId,
				personId, trackId });
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Collects visits marked as left ('true' in IsAlreadyLeft) with their dwell times. Rows with a
	 * null or blank trackId are skipped by the check below.
	 */
	public ArrayList<Beacon_BO> getLeftNotUpdatedBeaconsData() {
		ArrayList<Beacon_BO> beacons = new ArrayList<Beacon_BO>();

		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM " + TABLE_BEACONLOG + " where "
				+ KEY_IS_ALREADY_LEFT + " = 'true' ";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				Beacon_BO bo = new Beacon_BO();

				bo.setBeaconId(cursor.getString(cursor
						.getColumnIndex(KEY_BEACONID)));
				bo.setTrackId(cursor.getString(cursor
						.getColumnIndex(KEY_TRACKID)));
				bo.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				bo.setDwellTime(cursor.getString(cursor
						.getColumnIndex(KEY_DWELLTIME)));
				// A track id of only spaces counts as blank, so " " is skipped just like null or
				// "".
				if (bo.getTrackId() != null && bo.getTrackId().trim().length() > 0) {
					beacons.add(bo);
				}
			} while (cursor.moveToNext());
		}

		if (db != null && db.isOpen()) {
			db.close();
		}
		return beacons;
	}

	/**
	 * Probes the tables array in order and stops at the first non-empty table. With SpeakersInfo
	 * empty and SponsorsInfo holding 3 rows, the second query sets hasData true and the loop ends;
	 * if all are empty it returns false.
	 */
	public boolean isDataExixts() {
		boolean hasData = false;
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < tables.length; i++) {

			Cursor cursor = db.rawQuery("SELECT * FROM " + tables[i], null);

			hasData = cursor.getCount() > 0;
			cursor.close();
			if (hasData) {
				break;
			}

		}
		if (db != null && db.isOpen()) {
			db.close();
		}
		return hasData;
	}

	/**
	 * Adds a note and returns its new row id, or -1 on failure; no duplicate check is made.
	 */
	public long addNote(OL_Note_BO note) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NOTE, note.getNote());
		values.put(KEY_TO_PERSONID, note.getPersonId());
		values.put(KEY_CREATED_AT, note.getCreatedAt());
		values.put(KEY_TYPE, note.getType());
		values.put(KEY_NAME, note.getName());

		// insert row
		long row = db.insert(TABLE_NOTES, null, values);
		db.close(); // Closing database connection
		return row;
	}

	/**
	 * Returns every note with a display name, ordered by type. The name comes from the related
	 * session title, the related speaker name or the note's own name column, depending on type.
	 */
	public ArrayList<OL_Note_BO> getAllNotes() {

		ArrayList<OL_Note_BO> notesList = new ArrayList<OL_Note_BO>();
		// Both joins are LEFT joins on toPersonID, so a note whose session or speaker is missing
		// is still returned, with a null title or personName. The ordering is by the note type
		// text only.
		String selectQuery = "select A.*,B."+ KEY_PERSONNAME +",C." + KEY_TITLE + " from "
				+ TABLE_NOTES + " A LEFT  join " + TABLE_SPEAKERS
				+ " B on A." + KEY_TO_PERSONID + " = B." + KEY_PERSONID
				+ " lEFT join " + TABLE_AGENDA
				+ " C  on A." + KEY_TO_PERSONID + " = C." + KEY_EVENTID
				+ " ORDER BY A." + KEY_TYPE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				OL_Note_BO note = new OL_Note_BO();
				note.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
				note.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_TO_PERSONID)));
				note.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				note.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				// "session" takes C.title and "speaker" takes B.personName, both ignoring case and
				// surrounding spaces; any other type keeps the note's stored name. The type column
				// must be non-null because it is trimmed.
				if (note.getType().trim()
						.equalsIgnoreCase("session")) {
					note.setName(cursor.getString(cursor
							.getColumnIndex(KEY_TITLE)));
				} else if (note.getType().trim()
						.equalsIgnoreCase("speaker")) {
					note.setName(cursor.getString(cursor
							.getColumnIndex(KEY_PERSONNAME)));
				} else {
					note.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				}

				notesList.add(note);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close(); // Closing database connection
		}

		return notesList;
	}

	/**
	 * Returns the notes of one type sorted by display name. Session and speaker notes are
	 * inner-joined to AgendaInfo and SpeakersInfo, so notes whose session or speaker no longer
	 * exists are left out; other types come straight from the notes table.
	 */
	public ArrayList<OL_Note_BO> getAllNotesByType(String type) {

		ArrayList<OL_Note_BO> notesList = new ArrayList<OL_Note_BO>();
		SQLiteDatabase db = this.getWritableDatabase();
		String query ;
		// The branch is chosen ignoring case, but each query compares the stored type with =
		// against the argument as passed, and SQLite's = is case-sensitive for text, so "Session"
		// selects the join yet matches only rows stored as "Session".
		if (type.equalsIgnoreCase("session")) {
			 query = "SELECT A.*,B." + KEY_TITLE + " FROM "
					+ TABLE_NOTES + " A ," + TABLE_AGENDA + " B "
					+ " where  A." + KEY_TO_PERSONID + " = B." + KEY_EVENTID
					+ " AND  A." + KEY_TYPE + " = ? ORDER BY B."
					+ KEY_TITLE;
		}

		else if (type.equalsIgnoreCase("speaker")) {
			 query = "SELECT A.*,B." + KEY_PERSONNAME + " FROM "
					+ TABLE_NOTES + " A ," + TABLE_SPEAKERS + " B "
					+ " where  A." + KEY_TO_PERSONID + " = B." + KEY_PERSONID
					+ " AND  A." + KEY_TYPE + " = ? ORDER BY B."
					+ KEY_PERSONNAME;
		} else {

			query = "SELECT * FROM " + TABLE_NOTES + " where " + KEY_TYPE
					+ " = ?  ORDER BY " + KEY_NAME;
		}
		// Each of the three queries has exactly one placeholder, so the same single-element
		// argument array fits whichever branch ran.
		Cursor cursor = db.rawQuery(query, new String[] { type });

		if (cursor.moveToFirst()) {
			do {
				OL_Note_BO note = new OL_Note_BO();
				note.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
				note.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_TO_PERSONID)));
				note.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				note.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				if (note.getType().trim()
						.equalsIgnoreCase("session")) {
					note.setName(cursor.getString(cursor
							.getColumnIndex(KEY_TITLE)));
				} else if (note.getType().trim()
						.equalsIgnoreCase("speaker")) {
					note.setName(cursor.getString(cursor
							.getColumnIndex(KEY_PERSONNAME)));
				} else {
					note.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				}

				notesList.add(note);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close(); // Closing database connection
		}

		return notesList;
	}

	/**
	 * Looks up the note of type "presentation" with exactly this name. The loop overwrites the
	 * result, so with several matches the last returned row wins; with none it returns null.
	 */
	public OL_Note_BO getAllNotesByPresentationNAme(String name) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTES
				+ " where " + KEY_TYPE + " = ? AND " + KEY_NAME + " = ? ORDER BY "
				+ KEY_NAME, new String[] {
				"presentation", name });
		OL_Note_BO note = null;
		if (cursor.moveToFirst()) {
			do {
				note = new OL_Note_BO();
				note.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
				note.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_TO_PERSONID)));
				note.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				note.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));

				note.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close(); // Closing database connection
		}

		return note;
	}

	/**
	 * Returns notes about one target id and type, using each note's stored name without joining
	 * other tables; an unknown id gives an empty list.
	 */
	public ArrayList<OL_Note_BO> getNotesById(String personId, String type) {

		ArrayList<OL_Note_BO> notesList = new ArrayList<OL_Note_BO>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT * FROM " + TABLE_NOTES + " where "
						+ KEY_TO_PERSONID + " = ? AND " + KEY_TYPE
						+ " = ? ", new String[] { personId, type });
		if (cursor.moveToFirst()) {
			do {
				OL_Note_BO note = new OL_Note_BO();
				note.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
				note.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_TO_PERSONID)));
				note.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				note.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));

				note.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

				notesList.add(note);
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close(); // Closing database connection
		}

		return notesList;

	}

	/**
	 * Overwrites every field of the note whose _Id equals note.getId() and returns the number of
	 * rows changed; 0 means no note had that id.
	 */
	public int updateNote(OL_Note_BO note) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NOTE, note.getNote());
		values.put(KEY_TO_PERSONID, note.getPersonId());
		values.put(KEY_CREATED_AT, note.getCreatedAt());
		values.put(KEY_TYPE, note.getType());
		values.put(KEY_NAME, note.getName());

		// updating row
		int row = db.update(TABLE_NOTES, values, KEY_ID + " = ?", new String[] { String
				.valueOf(note.getId()) });

		if (db != null) {
			db.close();
		}
		return row;
	}

	/**
	 * Removes the note whose _Id equals note.getId(); an unknown id deletes nothing.
	 */
	public void deleteNote(OL_Note_BO note) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NOTES, KEY_ID + " = ?", new String[] { String
				.valueOf(note.getId()) });
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Counts notes by fetching all rows and asking the cursor for its size.
	 */
	public int getNotesCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NOTES;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		// return count
		return count;
	}

	/**
	 * Adds a session to the personal schedule and returns its new row id; the same eventId can be
	 * added more than once.
	 */
	public long addSession(OL_Session session) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EVENTID, session.getEventId());
		values.put(KEY_TITLE, session.getTitle());
		values.put(KEY_SUMMARY, session.getSummary());
		values.put(KEY_TIME, session.getTime());
		values.put(KEY_LOCATION, session.getLocation());
		values.put(KEY_DATE, session.getDate());
		values.put(KEY_TIMEINSEC, session.getTimeinSec());
		values.put(KEY_AGENDA_COLORCODE, session.getColorCode());

		// insert row
		long row = db.insert(TABLE_SESSIONS, null, values);
		db.close(); // Closing database connection

		return row;
	}

	/**
	 * Returns the personal sessions whose date text equals the argument exactly, ordered by
	 * timeinsec so earlier sessions come first.
	 */
	public List<OL_Session> getPersonSeesions(String date) {

		List<OL_Session> sessionsList = new ArrayList<OL_Session>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SESSIONS
				+ " where " + KEY_DATE + " = ? ORDER BY " + KEY_TIMEINSEC,
				new String[] { date });
		if (cursor.moveToFirst()) {
			do {
				OL_Session session = new OL_Session();
				session.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				session.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				session.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_TITLE)));
				session.setSummary(cursor.getString(cursor
						.getColumnIndex(KEY_SUMMARY)));
				session.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				session.setLocation(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));
				session.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				session.setColorCode(cursor.getString(cursor
						.getColumnIndex(KEY_AGENDA_COLORCODE)));
				session.setTimeinSec(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(KEY_TIMEINSEC))));
				sessionsList.add(session);
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return sessionsList;

	}

	/**
	 * Returns the eventId of every personal schedule row in table order; a session added twice
	 * appears twice.
	 */
	public ArrayList<String> getScheduledSessionsIds() {

		ArrayList<String> sessionIds = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + KEY_EVENTID + " FROM "
				+ TABLE_SESSIONS, null);
		if (cursor.moveToFirst()) {
			do {
				sessionIds
						.add(cursor.getString(cursor.getColumnIndex(KEY_EVENTID)));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return sessionIds;

	}

	/**
	 * Removes every personal schedule row with this eventId and returns how many were deleted.
	 */
	public int deletePersonSession(String eventId) {

		SQLiteDatabase db = this.getWritableDatabase();
		int row =  db.delete(TABLE_SESSIONS, KEY_EVENTID + " = ?", new String[] { eventId });
		if (db != null) {
			db.close(); // Closing database connection
		}
		return row;

	}

	/**
	 * Appends people rows, speakers and attendees alike depending on each object's type, with no
	 * duplicate check; the database is closed once after the loop.
	 */
	public void addSpeaker(ArrayList<OL_People_BO> peoples) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (OL_People_BO people_BO : peoples) {

			ContentValues values = new ContentValues();
			values.put(KEY_PERSONID, people_BO.getPersonId());
			values.put(KEY_PERSONNAME, people_BO.getName());
			values.put(KEY_JOBTITLE, people_BO.getJobTitle());
			values.put(KEY_COMPANYNAME, people_BO.getCompanyName());
			values.put(KEY_ADDRESS, people_BO.getAddress());
			values.put(KEY_TYPE, people_BO.getType());
			values.put(KEY_IMAGEURL, people_BO.getImgurl());
			values.put(KEY_DESC, people_BO.getDescription());
			values.put(KEY_COMPANYID, people_BO.getCompanyId());
			values.put(KEY_FIRSTNAME, people_BO.getFirstName());
			values.put(KEY_LASTNAME, people_BO.getLastName());
			values.put(KEY_FB, people_BO.getFbUrl());
			values.put(KEY_TWITTER, people_BO.getTwitterUrl());
			values.put(KEY_LINKEDIN, people_BO.getLinkedinUrl());
			values.put(KEY_ZIPCODE, people_BO.getZipCode());
			// insert row
			db.insert(TABLE_SPEAKERS, null, values);

		}

		db.close(); // Closing database connection

	}

	/**
	 * Lists people of one type whose personName contains name and whose lastName starts with
	 * alphabet, ordered by last name ignoring case. With alphabet "B" and an empty name it returns
	 * every person of that type whose last name starts with B or b.
	 */
	public ArrayList<OL_People_BO> getAllSpeakers(String type, String alphabet, String name) {
		ArrayList<OL_People_BO> peoplesList = new ArrayList<OL_People_BO>();

		SQLiteDatabase db = this.getWritableDatabase();

		// Normalizes "speaker" and "attendee" in any case to the capitalized forms, because the
		// type comparison below uses = and is case-sensitive; any other value is passed through
		// unchanged.
		if (type.equalsIgnoreCase("speaker")) {
			type = "Speaker";
		} else if (type.equalsIgnoreCase("Attendee")) {
			type = "Attendee";
		}

		// Single quotes are doubled because alphabet and name are placed inside quoted LIKE
		// literals instead of being bound, so a value a'b becomes a''b and stays inside its
		// literal.
		if (alphabet.contains("'")) {
			alphabet = alphabet.replaceAll("'", "''");
		}
		if (name.contains("'")) {
			name = name.replaceAll("'", "''");
		}

		// UPPER on lastName gives case-insensitive ordering, so "de" and "De" sort together
		// instead of all capitals before all lower-case letters.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SPEAKERS +
				" WHERE " + KEY_TYPE + " = ? AND " +
				KEY_PERSONNAME + " Like '%"+ name +"%' AND "+ KEY_LASTNAME
				+ " Like '" + alphabet + "%'"
				+ " ORDER BY  UPPER( " + KEY_LASTNAME + " )", new String[] { type
				});

		if (cursor.moveToFirst()) {
			do {
				OL_People_BO peoplBo = new OL_People_BO();

				peoplBo.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				peoplBo.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				peoplBo.setName(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONNAME)));
				peoplBo.setFirstName(cursor.getString(cursor
						.getColumnIndex(KEY_FIRSTNAME)));
				peoplBo.setLastName(cursor.getString(cursor
						.getColumnIndex(KEY_LASTNAME)));
				peoplBo.setJobTitle(cursor.getString(cursor
						.getColumnIndex(KEY_JOBTITLE)));
				peoplBo.setCompanyName(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYNAME)));
				peoplBo.setAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				peoplBo.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));
				peoplBo.setImgurl(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGEURL)));
				peoplBo.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				peoplBo.setCompanyId(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYID)));
				peoplBo.setFbUrl(cursor.getString(cursor.getColumnIndex(KEY_FB)));
				peoplBo.setTwitterUrl(cursor
						.getString(cursor.getColumnIndex(KEY_TWITTER)));
				peoplBo.setLinkedinUrl(cursor.getString(cursor
						.getColumnIndex(KEY_LINKEDIN)));
				peoplBo.setZipCode(cursor.getString(cursor
						.getColumnIndex(KEY_ZIPCODE)));

				peoplesList.add(peoplBo);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return peoplesList;
	}

	/**
	 * Appends one agenda row per session, its sub-conference id included; duplicates are not
	 * checked, so refreshing the agenda needs deleteAllAgenda first.
	 */
	public void addAgendaSession(ArrayList<OL_Session> sessions) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (OL_Session session : sessions) {

			ContentValues values = new ContentValues();

			values.put(KEY_EVENTID, session.getEventId());
			values.put(KEY_TITLE, session.getTitle());
			values.put(KEY_SUMMARY, session.getSummary());
			values.put(KEY_TIME, session.getTime());
			values.put(KEY_TRACKNAME, session.getTrackname());
			values.put(KEY_TRACKIMAGE, session.getTrackImage());
			values.put(KEY_LOCATION, session.getLocation());
			values.put(KEY_DATE, session.getDate());
			values.put(KEY_AGENDA_COLORCODE, session.getColorCode());
			values.put(KEY_TIMEINSEC, session.getTimeinSec());
			values.put(KEY_SUBCONFID, session.getSubConfId());
			// insert row
			db.insert(TABLE_AGENDA, null, values);

		}

		if (db != null) {
			db.close(); // Closing database connection
		}

	}

	/**
	 * Returns the distinct session dates of one sub-conference, narrowed to one track when
	 * OL_Agenda.trackName is set.
	 */
	public ArrayList<String> getAllAgendaDates(String subConfId) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor ;
		ArrayList<String> dates = new ArrayList<String>();

		// The static track name decides the query. When it is non-empty, dates come only from
		// sessions linked to that track in AgendaType; when empty, every date of the
		// sub-conference is listed. trackName must be non-null because its length is read.
		if (OL_Agenda.trackName.length() > 0) {
			String track = OL_Agenda.trackName;
			cursor = db.rawQuery("SELECT distinct( A." + KEY_DATE + " ) FROM "
					+ TABLE_AGENDA + " A , " + TABLE_AGENDA_TYPE
					+ " B  WHERE  A." + KEY_EVENTID + " = B." + KEY_AT_SESSIONID
					+ " AND B." + KEY_AT_TRACKNAME + " = ?"
					+ " AND A." + KEY_SUBCONFID + " = ?"
					+ " ORDER BY A._Id", new String[] { track, subConfId });
		} else {
			cursor = db.rawQuery("SELECT distinct( " + KEY_DATE + " ) FROM "
					+ TABLE_AGENDA + " WHERE " + KEY_SUBCONFID + " = ?",
					new String[] { subConfId });
		}

		if (cursor.moveToFirst()) {
			do {

				dates.add(cursor.getString(cursor
						.getColumnIndex(KEY_DATE)));

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close(); // Closing database connection
		}
		return dates;

	}

	/**
	 * Returns the distinct track names from AgendaType, sorted, leaving out blank ones.
	 */
	public ArrayList<String> getTrackList() {
		ArrayList<String> tracksList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT DISTINCT( " + KEY_AT_TRACKNAME
				+ ") FROM " + TABLE_AGENDA_TYPE + " ORDER BY " + KEY_AT_TRACKNAME,
				null);
		if (cursor.moveToFirst()) {
			do {
				// Names made only of spaces are skipped as well as empty ones; the stored name is
				// added untrimmed.
				if (cursor.getString(cursor.getColumnIndex(KEY_AT_TRACKNAME))
						.trim().length() > 0) {
					tracksList.add(cursor.getString(cursor
							.getColumnIndex(KEY_AT_TRACKNAME)));

				}
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close(); // Closing database connection
		}
		return tracksList;
	}

	/**
	 * Stores session-person links: agendaId becomes eventId, speakerId becomes personId, and the
	 * role and display order are kept as given.
	 */
	public void addAgendaSpeakers(ArrayList<AgendaSpeaker> agendaSpeakers) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (AgendaSpeaker agendaSpeaker : agendaSpeakers) {

			ContentValues values = new ContentValues();
			values.put(KEY_EVENTID, agendaSpeaker.getAgendaId());
			values.put(KEY_PERSONID,
					agendaSpeaker.getSpeakerId());
			values.put(KEY_DP_ORDER, agendaSpeaker.getDpOrder());
			values.put(KEY_PERSONTYPE, agendaSpeaker.getType());

			// insert row
			db.insert(TABLE_AGENDASPEAKERS, null, values);

		}

		if (db != null) {
			db.close(); // Closing database connection
		}

	}

	/**
	 * Returns the people linked to a session, ordered by last name, with the role taken from the
	 * link row rather than from the person row.
	 */
	public ArrayList<OL_People_BO> getSpeakersBySessionId(String sessionId) {
		ArrayList<OL_People_BO> peoplesList = new ArrayList<OL_People_BO>();

		// DISTINCT over the selected columns collapses repeated identical links, but a person
		// linked twice with different roles still appears twice, once per role.
		String query = "SELECT DISTINCT A." + KEY_PERSONID + ",B."
				+ KEY_PERSONTYPE + ",A." + KEY_PERSONNAME + ",A."
				+ KEY_FIRSTNAME + ",A." + KEY_LASTNAME + ",A." + KEY_JOBTITLE
				+ ",A." + KEY_COMPANYNAME + ",A." + KEY_ADDRESS + ",A."
				+ KEY_IMAGEURL + ",A." + KEY_DESC + ",A."
				+ KEY_COMPANYID + ",A." + KEY_FB + ",A." + KEY_TWITTER
				+ ",A." + KEY_LINKEDIN + ",A." + KEY_ZIPCODE + " FROM " + TABLE_SPEAKERS + " A ,"
				+ TABLE_AGENDASPEAKERS + " B  where  A." + KEY_PERSONID
				+ " = B." + KEY_PERSONID + " AND  B."
				+ KEY_EVENTID + " = ? ORDER BY A."
				+ KEY_LASTNAME;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { sessionId });

		if (cursor.moveToFirst()) {
			do {
				OL_People_BO peoplBo = new OL_People_BO();

				peoplBo.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				// A role not containing "speaker" in any case is appended to the name, so a
				// moderator is shown as "Name (Moderator)"; a null role leaves the name plain.
				String personType = cursor.getString(cursor
						.getColumnIndex(KEY_PERSONTYPE));
				// non-speaker roles are shown after the name
				if (personType != null && !personType.toLowerCase().trim().contains("speaker")) {
					peoplBo.setName(cursor.getString(cursor
							.getColumnIndex(KEY_PERSONNAME))+" ("+personType+")");
				} else {
					peoplBo.setName(cursor.getString(cursor
							.getColumnIndex(KEY_PERSONNAME)));
				}
				peoplBo.setFirstName(cursor.getString(cursor
						.getColumnIndex(KEY_FIRSTNAME)));
				peoplBo.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				peoplBo.setJobTitle(cursor.getString(cursor
						.getColumnIndex(KEY_JOBTITLE)));
				peoplBo.setCompanyName(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYNAME)));
				peoplBo.setType(personType);
				peoplBo.setAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				peoplBo.setImgurl(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGEURL)));
				peoplBo.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				peoplBo.setCompanyId(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYID)));
				peoplBo.setFbUrl(cursor.getString(cursor.getColumnIndex(KEY_FB)));
				peoplBo.setTwitterUrl(cursor
						.getString(cursor.getColumnIndex(KEY_TWITTER)));
				peoplBo.setLinkedinUrl(cursor.getString(cursor
						.getColumnIndex(KEY_LINKEDIN)));
				peoplBo.setZipCode(cursor.getString(cursor
						.getColumnIndex(KEY_ZIPCODE)));
				peoplesList.add(peoplBo);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return peoplesList;

	}

	/**
	 * Returns the agenda sessions a person is linked to through AgendaSpeakersInfo, in agenda
	 * insertion order (_Id). DISTINCT removes duplicates when the person is linked to the same
	 * session more than once.
	 */
	public ArrayList<OL_Session> getAllSeesionsByPersonId(String personId) {

		ArrayList<OL_Session> sessionsList = new ArrayList<OL_Session>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT DISTINCT  " + "A." + KEY_EVENTID + ","
				+ "A." + KEY_TRACKNAME + "," + "A." + KEY_TITLE + ","
				+ "A." + KEY_SUMMARY + "," + "A." + KEY_TIME + "," + "A."
				+ KEY_LOCATION + "," + "A." + KEY_DATE + "," + "A."
				+ KEY_AGENDA_COLORCODE + "," + "A." + KEY_TIMEINSEC + ","
				+ "A." + KEY_SUBCONFID + " FROM "
				+ TABLE_AGENDA + " A ," + TABLE_AGENDASPEAKERS
				+ " B  where  A." + KEY_EVENTID + " = B." + KEY_EVENTID
				+ " AND  B." + KEY_PERSONID + " = ?"
				+ " ORDER BY A." + KEY_ID;

		// The id is trimmed before binding because the join compares personId with =, so stray
		// spaces would match nothing.
		Cursor cursor = db.rawQuery(query, new String[] { personId.trim() });

		if (cursor.moveToFirst()) {
			do {
				OL_Session session = new OL_Session();

				session.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				session.setTrackname(cursor.getString(cursor
						.getColumnIndex(KEY_TRACKNAME)));
				session.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				session.setSummary(cursor.getString(cursor
						.getColumnIndex(KEY_SUMMARY)));
				session.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				session.setLocation(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));
				session.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				session.setColorCode(cursor.getString(cursor
						.getColumnIndex(KEY_AGENDA_COLORCODE)));
				session.setTimeinSec(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(KEY_TIMEINSEC))));
				session.setSubConfId(cursor.getString(cursor
						.getColumnIndex(KEY_SUBCONFID)));

				sessionsList.add(session);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return sessionsList;

	}

	/**
	 * Returns the person with this id, or null when none exists; the id is trimmed, so it must be
	 * non-null.
	 */
	public OL_People_BO getSpeakerByPersonId(String id) {
		OL_People_BO people_BO = null;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SPEAKERS
				+ " WHERE " + KEY_PERSONID + " = ?", new String[] { id.trim() });

		// The loop overwrites people_BO on every row, so with duplicate rows for one id the last
		// returned row wins.
		if (cursor.moveToFirst()) {
			do {
				people_BO = new OL_People_BO();

				people_BO.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));

				people_BO.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				people_BO.setName(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONNAME)));
				people_BO.setFirstName(cursor.getString(cursor
						.getColumnIndex(KEY_FIRSTNAME)));
				people_BO.setLastName(cursor.getString(cursor
						.getColumnIndex(KEY_LASTNAME)));
				people_BO.setJobTitle(cursor.getString(cursor
						.getColumnIndex(KEY_JOBTITLE)));
				people_BO.setCompanyName(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYNAME)));
				people_BO.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));
				people_BO.setAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				people_BO.setImgurl(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGEURL)));
				people_BO
						.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESC)));
				people_BO.setCompanyId(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYID)));
				people_BO.setFbUrl(cursor.getString(cursor.getColumnIndex(KEY_FB)));
				people_BO.setTwitterUrl(cursor.getString(cursor
						.getColumnIndex(KEY_TWITTER)));
				people_BO.setLinkedinUrl(cursor.getString(cursor
						.getColumnIndex(KEY_LINKEDIN)));
				people_BO.setZipCode(cursor
						.getString(cursor.getColumnIndex(KEY_ZIPCODE)));

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close(); // Closing database connection
		}
		return people_BO;
	}

	/**
	 * Appends key/title/value/type rows; an existing key is not replaced, so the same key can end
	 * up in several rows.
	 */
	public void addMISCData(ArrayList<KeyValues> keyValues) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (KeyValues keyValue : keyValues) {

			ContentValues values = new ContentValues();
			values.put(KEY_MISC_KEY, keyValue.getKey());
			values.put(KEY_MISC_TITLE, keyValue.getTitle());
			values.put(KEY_MISC_VALUE, keyValue.getValues());
			values.put(KEY_TYPE, keyValue.getType());

			// insert row
			db.insert(TABLE_MISC, null, values);

		}

		if (db != null) {
			db.close(); // Closing database connection
		}

	}

	/**
	 * Returns the value of a key, or null when the key is absent; with several rows for the key,
	 * the last returned row's value wins.
	 */
	public String getMISCData(String key) {

		SQLiteDatabase db = this.getWritableDatabase();
		String val = null;
		Cursor cursor = db.rawQuery("SELECT  " + KEY_MISC_VALUE + "  FROM "
				+ TABLE_MISC + " where " + KEY_MISC_KEY + " = ? ",
				new String[] { key });
		if (cursor.moveToFirst()) {
			do {
				val = cursor.getString(cursor.getColumnIndex(KEY_MISC_VALUE));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return val;

	}

	/**
	 * Like getMISCData but returns the whole row as KeyValues; with duplicate keys the last
	 * returned row wins, and null means the key is absent.
	 */
	public KeyValues getMiscDataByKey(String key) {
		SQLiteDatabase db = this.getWritableDatabase();
		KeyValues keyValues = null;
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MISC
				+ " where " + KEY_MISC_KEY + " = ? ", new String[] { key });
		if (cursor.moveToFirst()) {
			do {
				keyValues = new KeyValues();

				keyValues.setKey(cursor.getString(cursor.getColumnIndex(KEY_MISC_KEY)));
				keyValues.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_MISC_TITLE)));
				keyValues.setValues(cursor.getString(cursor
						.getColumnIndex(KEY_MISC_VALUE)));
				keyValues.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close(); // Closing database connection
		}
		return keyValues;
	}

	/**
	 * Returns every misc row in table order without filtering by key or type.
	 */
	public ArrayList<KeyValues> getAllMiscData() {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<KeyValues> values = new ArrayList<KeyValues>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MISC, null);
		if (cursor.moveToFirst()) {
			do {

				KeyValues keyValues = new KeyValues();

				keyValues.setKey(cursor.getString(cursor.getColumnIndex(KEY_MISC_KEY)));
				keyValues.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_MISC_TITLE)));
				keyValues.setValues(cursor.getString(cursor
						.getColumnIndex(KEY_MISC_VALUE)));
				keyValues.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));

				values.add(keyValues);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close(); // Closing database connection
		}
		return values;

	}

	/**
	 * Returns every row stored under the key, which is how several entries sharing one key are
	 * read back; an unknown key gives an empty list.
	 */
	public ArrayList<KeyValues> getFloorplansList(String key) {
		ArrayList<KeyValues> values = new ArrayList<KeyValues>();

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT  *  FROM " + TABLE_MISC
				+ " where " + KEY_MISC_KEY + " = ? ", new String[] { key });

		if (cursor.moveToFirst()) {
			do {

				KeyValues keyValues = new KeyValues();

				keyValues.setKey(cursor.getString(cursor.getColumnIndex(KEY_MISC_KEY)));
				keyValues.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_MISC_TITLE)));
				keyValues.setValues(cursor.getString(cursor
						.getColumnIndex(KEY_MISC_VALUE)));
				keyValues.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));

				values.add(keyValues);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return values;
	}

	/**
	 * Reuses AgendaSpeaker objects for company links: agendaId is stored as the company id and
	 * speakerId as the person id.
	 */
	public void addCompanyAttendees(ArrayList<AgendaSpeaker> agendaSpeakers) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (AgendaSpeaker agendaSpeaker : agendaSpeakers) {

			ContentValues values = new ContentValues();
			values.put(KEY_COMPANYID, agendaSpeaker.getAgendaId());
			values.put(KEY_PERSONID, agendaSpeaker.getSpeakerId());

			// insert row
			db.insert(TABLE_COMPANY_ATTENDEES, null, values);

		}

		if (db != null) {
			db.close(); // Closing database connection
		}

	}

	/**
	 * Joins SpeakersInfo to the company links, so only people present in SpeakersInfo are
	 * returned. SELECT * yields two _Id, personId and fkCompanyId columns, one from each table,
	 * and each getColumnIndex call below resolves to one of them.
	 */
	public ArrayList<OL_People_BO> getAttendeesByCompanyId(String companyId) {
		ArrayList<OL_People_BO> peoplesList = new ArrayList<OL_People_BO>();

		String query = "SELECT * FROM " + TABLE_SPEAKERS + " A ,"
				+ TABLE_COMPANY_ATTENDEES + " B  where  A." + KEY_PERSONID
				+ " = B." + KEY_PERSONID + " AND  B." + KEY_COMPANYID + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { companyId });

		if (cursor.moveToFirst()) {
			do {
				OL_People_BO peoplBo = new OL_People_BO();

				peoplBo.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				peoplBo.setPersonId(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONID)));
				peoplBo.setName(cursor.getString(cursor
						.getColumnIndex(KEY_PERSONNAME)));
				peoplBo.setFirstName(cursor.getString(cursor
						.getColumnIndex(KEY_FIRSTNAME)));
				peoplBo.setLastName(cursor.getString(cursor
						.getColumnIndex(KEY_LASTNAME)));
				peoplBo.setJobTitle(cursor.getString(cursor
						.getColumnIndex(KEY_JOBTITLE)));
				peoplBo.setCompanyName(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYNAME)));
				peoplBo.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));
				peoplBo.setAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				peoplBo.setImgurl(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGEURL)));
				peoplBo.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				peoplBo.setCompanyId(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYID)));
				peoplBo.setFbUrl(cursor.getString(cursor.getColumnIndex(KEY_FB)));
				peoplBo.setTwitterUrl(cursor
						.getString(cursor.getColumnIndex(KEY_TWITTER)));
				peoplBo.setLinkedinUrl(cursor.getString(cursor
						.getColumnIndex(KEY_LINKEDIN)));
				peoplBo.setZipCode(cursor
						.getString(cursor.getColumnIndex(KEY_ZIPCODE)));

				peoplesList.add(peoplBo);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return peoplesList;

	}

	/**
	 * Appends FAQs without a duplicate check; a refresh needs deleteAllFaqs first.
	 */
	public void addAllFaqs(ArrayList<Faq_BO> faqs) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Faq_BO faq : faqs) {
			ContentValues values = new ContentValues();
			values.put(KEY_fAQID, faq.getId());
			values.put(KEY_QUESTION, faq.getQuestion());
			values.put(KEY_ANSWER, faq.getAnswer());

			// insert row
			db.insert(TABLE_FAQ, null, values);
		}

		db.close();
	}

	/**
	 * Returns every FAQ in table order, the faqId column supplying the object's id.
	 */
	public ArrayList<Faq_BO> getAllFaqs() {
		ArrayList<Faq_BO> faqs = new ArrayList<Faq_BO>();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAQ, null);

		if (cursor.moveToFirst()) {
			do {
				Faq_BO faq = new Faq_BO();
				faq.setId(cursor.getString(cursor.getColumnIndex(KEY_fAQID)));
				faq.setQuestion(cursor.getString(cursor
						.getColumnIndex(KEY_QUESTION)));
				faq.setAnswer(cursor.getString(cursor.getColumnIndex(KEY_ANSWER)));

				faqs.add(faq);

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return faqs;
	}

	/**
	 * Appends presentation file rows keyed by session eventId, without a duplicate check.
	 */
	public void addAllAgendaPresentations(
			ArrayList<AgendaPresentation_Bo> presentation_Bos) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (AgendaPresentation_Bo presentation : presentation_Bos) {
			ContentValues values = new ContentValues();
			values.put(KEY_EVENTID, presentation.getEventId());
			values.put(KEY_FILE_NAME, presentation.getFileName());
			values.put(KEY_FILE_PATH, presentation.getFilePath());

			// insert row
			db.insert(TABLE_AGENDA_PRESENTATIONS, null, values);
		}

		db.close();

	}

	/**
	 * Returns the presentation files whose eventId equals the session id exactly, in table order.
	 */
	public ArrayList<AgendaPresentation_Bo> getAllAgendaPresentationsBysessionId(
			String sessionId) {
		ArrayList<AgendaPresentation_Bo> presentations = new ArrayList<AgendaPresentation_Bo>();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT  *  FROM "
				+ TABLE_AGENDA_PRESENTATIONS + " where " + KEY_EVENTID
				+ " = ? ", new String[] { sessionId });

		if (cursor.moveToFirst()) {
			do {

				AgendaPresentation_Bo presentation_Bo = new AgendaPresentation_Bo();

				presentation_Bo.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				presentation_Bo.setFileName(cursor.getString(cursor
						.getColumnIndex(KEY_FILE_NAME)));
				presentation_Bo.setFilePath(cursor.getString(cursor
						.getColumnIndex(KEY_FILE_PATH)));

				presentations.add(presentation_Bo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return presentations;
	}

	/**
	 * Adds highlight and about text as one new row; earlier rows stay, and the readers take the
	 * last row returned.
	 */
	public void addProgrameHiglihts(String highlight, String appdesc) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_HIGHLIGHTS, highlight);
		values.put(KEY_APP_DESC, appdesc);

		// insert row
		db.insert(TABLE_PROG_HIGH, null, values);

		db.close(); // Closing database connection

	}

	/**
	 * Walks every row and keeps the last highlight value, so the most recently appended row is the
	 * one shown; an empty table gives an empty string.
	 */
	public String getProgramHighlights() {

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROG_HIGH, null);
		String highlight = "";
		if (cursor.moveToFirst()) {
			do {
				highlight = cursor.getString(cursor
						.getColumnIndex(KEY_HIGHLIGHTS));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}
		return highlight;
	}

	/**
	 * Same last-row rule as getProgramHighlights, reading the about text column.
	 */
	public String getABoutUs() {

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROG_HIGH, null);

		String appdesc = "";
		if (cursor.moveToFirst()) {
			do {

				appdesc = cursor.getString(cursor.getColumnIndex(KEY_APP_DESC));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return appdesc;
	}

	/**
	 * Empties SpeakersInfo completely, attendees included, since both share the table.
	 */
	public void deleteAllSPeakers(String type) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_SPEAKERS, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties the company-to-person links; the people rows themselves stay.
	 */
	public void deleteAllCompanyAttendees() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_COMPANY_ATTENDEES, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Clears AgendaInfo only. Link rows in AgendaSpeakersInfo, AgendaType and AgendaAbstractsTable
	 * remain, and the inner joins then ignore links whose session is gone.
	 */
	public void deleteAllAgenda() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_AGENDA, null, null);
		if (db != null) {

			db.close();
		}

	}

	/**
	 * Clears the session-person links without touching AgendaInfo or SpeakersInfo.
	 */
	public void deleteAllAgendaSpeakers() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_AGENDASPEAKERS, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties MISCInfo, the table read by getMISCData, getMiscDataByKey, getAllMiscData and
	 * getFloorplansList.
	 */
	public void deleteAllSocialUrls() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_MISC, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties the FAQ table.
	 */
	public void deleteAllFaqs() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FAQ, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties ProgramHighlights, so both text readers return an empty string until a new row is
	 * added.
	 */
	public void deleteAllHighlights() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_PROG_HIGH, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties the presentation file table for all sessions.
	 */
	public void deleteAllAgendaPresentations() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_AGENDA_PRESENTATIONS, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Stores Facebook posts in the same title/desc/link/postedOn shape as the Twitter table,
	 * appending without a duplicate check.
	 */
	public void addFBStatuses(ArrayList<Twitt> twitts) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Twitt twitt : twitts) {
			ContentValues values = new ContentValues();

			values.put(KEY_T_TITLE, twitt.getTitle());
			values.put(KEY_T_DESC, twitt.getDesc());
			values.put(KEY_T_LINK, twitt.getLink());
			values.put(KEY_T_POSTEDON, twitt.getPostedOn());

			// insert row
			db.insert(TABLE_FACEBOOK, null, values);
		}

		if (db != null) {
			db.close();
		}
	}

	/**
	 * Appends exhibitor companies; the logo goes to the photoguid column, and classification is
	 * stored for later reads.
	 */
	public void addExhibitor(ArrayList<OL_Company_BO> companies) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (OL_Company_BO company : companies) {
			ContentValues values = new ContentValues();
			values.put(KEY_COMPANYID, company.getcId());
			values.put(KEY_COMPANYNAME, company.getcName());
			values.put(KEY_IMAGEURL, company.getcLogo());
			values.put(KEY_ADDRESS, company.getcAddress());
			values.put(KEY_WEBSITEE, company.getcWebsite());
			values.put(KEY_BOOTHNO, company.getcBoothNo());
			values.put(KEY_PHONENO, company.getPhoneNumber());
			values.put(KEY_EMAIL, company.getEmail());
			values.put(KEY_DESC, company.getDescription());
			values.put(KEY_FB, company.getFbUrl());
			values.put(KEY_TWITTER, company.getTwitterUrl());
			values.put(KEY_LINKEDIN, company.getLinkedinUrl());
			values.put(KEY_CLASSIFICATION, company.getClassification());
			// insert row
			db.insert(TABLE_EXHIBITORS, null, values);
		}

		db.close();
	}

	/**
	 * Searches exhibitors by name or booth number and by starting letter, sorted by orderType.
	 */
	public ArrayList<OL_Company_BO> getAllExhibitorsByName(String name,
			String orderType, String alphabet) {
		ArrayList<OL_Company_BO> companiesList = new ArrayList<OL_Company_BO>();
		SQLiteDatabase db = this.getWritableDatabase();
		// The result must satisfy (name contains name, or booth starts with name) and (name starts
		// with alphabet). With name "12" and alphabet "" it returns companies whose name contains
		// 12 or whose booth number starts with 12. orderType is spliced into the ORDER BY clause
		// as text, so it must be a column name or expression.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_EXHIBITORS
				+ " where (" + KEY_COMPANYNAME + " Like ? OR "
				+ KEY_BOOTHNO + " Like ?) AND "
				+ KEY_COMPANYNAME + " Like ?  ORDER BY "
				+ orderType, new String[] { "%" + name + "%", name + "%",
				alphabet + "%" });

		if (cursor.moveToFirst()) {
			do {

				OL_Company_BO company = new OL_Company_BO();
				company.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				company.setcId(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYID)));
				company.setcName(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYNAME)));
				company.setcAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				company.setcBoothNo(cursor.getString(cursor
						.getColumnIndex(KEY_BOOTHNO)));

				company.setcWebsite(cursor.getString(cursor
						.getColumnIndex(KEY_WEBSITEE)));
				company.setPhoneNumber(cursor.getString(cursor
						.getColumnIndex(KEY_PHONENO)));
				company.setEmail(cursor.getString(cursor
						.getColumnIndex(KEY_EMAIL)));
				company.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				company.setcLogo(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGEURL)));
				company.setFbUrl(cursor.getString(cursor.getColumnIndex(KEY_FB)));
				company.setTwitterUrl(cursor.getString(cursor
						.getColumnIndex(KEY_TWITTER)));
				company.setLinkedinUrl(cursor.getString(cursor
						.getColumnIndex(KEY_LINKEDIN)));
				company.setClassification(cursor.getString(cursor
						.getColumnIndex(KEY_CLASSIFICATION)));

				companiesList.add(company);
			} while (cursor.moveToNext());

		}

		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return companiesList;
	}

	/**
	 * Appends sponsor rows, display order and logo included, without a duplicate check.
	 */
	public void addSponsors(ArrayList<Sponsor_BO> sponsors) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Sponsor_BO sponsor : sponsors) {
			ContentValues values = new ContentValues();
			values.put(KEY_SPID, sponsor.getSpId());
			values.put(KEY_COMPANYID, sponsor.getcId());
			values.put(KEY_TYPE, sponsor.getType());

			values.put(KEY_SNAME, sponsor.getsName());
			values.put(KEY_ADDRESS, sponsor.getAddress());
			values.put(KEY_WEBSITEE, sponsor.getWebsite());
			values.put(KEY_DP_ORDER, sponsor.getDisplayOrder());

			values.put(KEY_DESC, sponsor.getDescription());
			values.put(KEY_IMAGEURL, sponsor.getLogo());

			// insert row
			db.insert(TABLE_SPONSORS, null, values);
		}

		db.close();
	}

	/**
	 * Returns either the "Strategic Partners" sponsors or all the others, in table order.
	 */
	public ArrayList<Sponsor_BO> getAllSponsors(String type) {
		ArrayList<Sponsor_BO> sponsorsList = new ArrayList<Sponsor_BO>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		// Chosen ignoring case, and the LIKE below also ignores ASCII case and matches the phrase
		// anywhere in the type.
		if (type.equalsIgnoreCase("Strategic Partners")) {
			 cursor = db.rawQuery("SELECT * FROM " + TABLE_SPONSORS
					+ " WHERE " + KEY_TYPE + " Like '%"
					+ type.trim() + "%' ", null);
		} else {
			 // != is case-sensitive, so a type stored with different capitals lands here as well.
			 // Rows whose type is NULL appear in neither branch, because comparisons with NULL are
			 // never true.
			 cursor = db.rawQuery("SELECT * FROM " + TABLE_SPONSORS
						+ " WHERE " + KEY_TYPE + " != 'Strategic Partners' "
						, null);
		}

		if (cursor.moveToFirst()) {
			do {
				Sponsor_BO sponsor = new Sponsor_BO();
				sponsor.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				sponsor.setSpId(cursor.getString(cursor.getColumnIndex(KEY_SPID)));
				sponsor.setcId(cursor.getString(cursor
						.getColumnIndex(KEY_COMPANYID)));
				sponsor.setsName(cursor.getString(cursor.getColumnIndex(KEY_SNAME)));

				sponsor.setAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				sponsor.setDisplayOrder(cursor.getString(cursor
						.getColumnIndex(KEY_DP_ORDER)));
				sponsor.setWebsite(cursor.getString(cursor
						.getColumnIndex(KEY_WEBSITEE)));
				sponsor.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				sponsor.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));
				sponsor.setLogo(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGEURL)));

				sponsorsList.add(sponsor);
			} while (cursor.moveToNext());

		}

		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return sponsorsList;
	}

	/**
	 * Appends Twitter items without a duplicate check; deleteAllTwitts clears them.
	 */
	public void addTwitterReponse(ArrayList<Twitt> twitts) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Twitt twitt : twitts) {
			ContentValues values = new ContentValues();

			values.put(KEY_T_TITLE, twitt.getTitle());
			values.put(KEY_T_DESC, twitt.getDesc());
			values.put(KEY_T_LINK, twitt.getLink());
			values.put(KEY_T_POSTEDON, twitt.getPostedOn());

			// insert row
			db.insert(TABLE_TWITTER, null, values);
		}

		if (db != null) {
			db.close();
		}
	}

	/**
	 * Returns every Twitter row in table order as Twitt objects.
	 */
	public ArrayList<Twitt> getTwitterResponse() {
		ArrayList<Twitt> twitts = new ArrayList<Twitt>();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT  *  FROM " + TABLE_TWITTER, null);

		if (cursor.moveToFirst()) {
			do {
				Twitt twitt = new Twitt();
				twitt.setTitle(cursor.getString(cursor.getColumnIndex(KEY_T_TITLE)));
				twitt.setDesc(cursor.getString(cursor.getColumnIndex(KEY_T_DESC)));
				twitt.setLink(cursor.getString(cursor.getColumnIndex(KEY_T_LINK)));
				twitt.setPostedOn(cursor.getString(cursor
						.getColumnIndex(KEY_T_POSTEDON)));
				twitts.add(twitt);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return twitts;
	}

	/**
	 * Same as getTwitterResponse but reads the Facebook table.
	 */
	public ArrayList<Twitt> getFBStatusesResponse() {
		ArrayList<Twitt> twitts = new ArrayList<Twitt>();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT  *  FROM " + TABLE_FACEBOOK, null);

		if (cursor.moveToFirst()) {
			do {
				Twitt twitt = new Twitt();
				twitt.setTitle(cursor.getString(cursor.getColumnIndex(KEY_T_TITLE)));
				twitt.setDesc(cursor.getString(cursor.getColumnIndex(KEY_T_DESC)));
				twitt.setLink(cursor.getString(cursor.getColumnIndex(KEY_T_LINK)));
				twitt.setPostedOn(cursor.getString(cursor
						.getColumnIndex(KEY_T_POSTEDON)));
				twitts.add(twitt);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return twitts;
	}

	/**
	 * Empties the exhibitor table.
	 */
	public void deleteAllExhibitors() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_EXHIBITORS, null, null);
		if (db != null) {
			db.close();
		}

	}

	public void deleteAllTwitts() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TWITTER, null, null);
		if (db != null) {
			db.close();
		}

	}

	public void deleteAllFBStatus() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FACEBOOK, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties the sponsor table for every type.
	 */
	public void deleteAllSponsors() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_SPONSORS, null, null);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Returns agenda sessions whose date and TrackName both equal the arguments exactly, ordered
	 * by timeinsec; AgendaType links are not consulted.
	 */
	public ArrayList<OL_Session> getAllSeesionsByType(String date, String type) {
		ArrayList<OL_Session> sessionsList = new ArrayList<OL_Session>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AGENDA
				+ " where " + KEY_DATE + " = ? AND " + KEY_TRACKNAME
				+ " = ?  ORDER BY " + KEY_TIMEINSEC, new String[] { date,
				type });
		if (cursor.moveToFirst()) {
			do {
				OL_Session session = new OL_Session();
				session.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_ID))));
				session.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				session.setTrackname(cursor.getString(cursor
						.getColumnIndex(KEY_TRACKNAME)));

				session.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_TITLE)));
				session.setSummary(cursor.getString(cursor
						.getColumnIndex(KEY_SUMMARY)));
				session.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				session.setLocation(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));
				session.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				session.setColorCode(cursor.getString(cursor
						.getColumnIndex(KEY_AGENDA_COLORCODE)));
				session.setTimeinSec(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(KEY_TIMEINSEC))));
				sessionsList.add(session);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return sessionsList;
	}

	/**
	 * Stores session-to-track links: getPKNewsAndEventsId becomes at_sessionId, and getName
	 * becomes the track name, alongside its image and colour.
	 */
	public void addAgendaTypes(ArrayList<AgendaType_BO> agendaTypes) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (AgendaType_BO agendaType_BO : agendaTypes) {
			ContentValues values = new ContentValues();

			values.put(KEY_AT_SESSIONID, agendaType_BO.getPKNewsAndEventsId());
			values.put(KEY_AT_COLORCODE, agendaType_BO.getColorCode());
			values.put(KEY_AT_IMAGEURL, agendaType_BO.getImageURL());
			values.put(KEY_AT_TRACKNAME, agendaType_BO.getName());

			// insert row
			db.insert(TABLE_AGENDA_TYPE, null, values);
		}

		if (db != null) {
			db.close();
		}
	}

	/**
	 * Clears every session-to-track link, which also empties getTrackList and the results of the
	 * track-filtered queries.
	 */
	public void deleteAllAgendaTypes() {
		// delete all agenda types

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_AGENDA_TYPE, null, null);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Searches one date and sub-conference with filters on title, speaker, location and a keyword
	 * matched in title, speaker or summary. The static OL_Agenda fields and type decide the result
	 * shape: per track, per speaker or per session. Date and sub-conference are bound, the other
	 * filters are spliced into LIKE literals, and all four filter strings must be non-null.
	 */
	public ArrayList<OL_Session> getAllAgendaByDateAndType(String date, String type,
			String title, String location, String speaker, String keyword, String subConfId) {
		Cursor cursor;
		String track;
		// Quotes are doubled because these four values go straight into '%...%' literals; a
		// keyword a'b becomes a''b. An empty filter becomes '%%', which matches any non-null text.
		if (keyword.contains("'")) {
			keyword = keyword.replaceAll("'", "''");
		}
		if (title.contains("'")) {
			title = title.replaceAll("'", "''");
		}
		if (speaker.contains("'")) {
			speaker = speaker.replaceAll("'", "''");
		}
		if (location.contains("'")) {
			location = location.replaceAll("'", "''");
		}
		SQLiteDatabase db = this.getWritableDatabase();
		// When the caller came from the tracks screen, every branch joins AgendaType and keeps
		// only links whose track name equals OL_Agenda.trackName, with its quotes doubled the same
		// way.
		if (OL_Agenda.comingFrom.equalsIgnoreCase("tracks")) {
			track = OL_Agenda.trackName.replaceAll("'", "''");
			// Per-track shape. Track name, image and colour come from AgendaType (X), not from the
			// session row, and rows are ordered by track and then agenda _Id. A session with no
			// speaker still passes an empty speaker filter because IFNULL turns the missing name
			// into ''.
			if (type.equalsIgnoreCase("track")) {
				cursor = db.rawQuery("SELECT DISTINCT Y."
						+ KEY_EVENTID + ",Y." + KEY_LOCATION + ",Y."
						+ KEY_TIME + ",Y." + KEY_SUMMARY + ",Y."
						+ KEY_TITLE + ",Y." + KEY_AGENDA_COLORCODE + ",Y."
						+ KEY_DATE + ",Y." + KEY_SUBCONFID + ",X." + KEY_AT_IMAGEURL + ",X."
						+ KEY_AT_TRACKNAME + ",X." + KEY_AT_COLORCODE + " FROM "
						+ TABLE_AGENDA_TYPE +
						" X INNER JOIN "+
						"(SELECT DISTINCT A.* FROM " + TABLE_AGENDA + " A " +
						"LEFT JOIN (SELECT B." + KEY_PERSONNAME
						+ ", B." + KEY_JOBTITLE
						+ ",A." + KEY_EVENTID + " " + "FROM "
						+ TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
						+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID + "=B." + KEY_PERSONID + " )"
						+ " B ON A." + KEY_EVENTID + " =B." + KEY_EVENTID + " where " + KEY_DATE
						+ " = ? AND " + KEY_SUBCONFID + " = ? AND "
						+ KEY_TITLE + " Like '%" + title+ "%' AND IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"
						+ speaker + "%' " + "AND " + KEY_LOCATION
						+ " Like '%" + location
						+ "%' AND ( " + KEY_TITLE + " Like '%"
						+ keyword + "%' " + " OR IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"+ keyword
						+ "%' " + " OR " + KEY_SUMMARY + " Like '%"
						+ keyword + "%') ) Y  ON X." + KEY_AT_SESSIONID
						+ " = Y." + KEY_EVENTID + " WHERE X." + KEY_AT_TRACKNAME
						+ " = '" + track + "' " + "" + " ORDER BY "
						+ KEY_AT_TRACKNAME + ", Y." + KEY_ID, new String[] {
						date, subConfId });
			} else if (type.equalsIgnoreCase("speaker")) {
				// Per-speaker shape inside one track. Only links whose role is "speaker" in any
				// case are joined, and personName <> '' drops sessions with no such speaker, since
				// a NULL name fails that test. A session with two speakers appears twice, ordered
				// by speaker last name.
				cursor = db.rawQuery("SELECT DISTINCT Y." + KEY_EVENTID + ",Y."
						+ KEY_LOCATION + ",Y." + KEY_TIME
						+ ",Y." + KEY_SUMMARY + ",Y." + KEY_TITLE
						+ ",Y." + KEY_AGENDA_COLORCODE + ",Y."
						+ KEY_DATE + ",Y." + KEY_SUBCONFID + ",Y." + KEY_TRACKIMAGE + ",Y."
						+ KEY_TRACKNAME + ",Y."+ KEY_PERSONNAME + ",Y." + KEY_LASTNAME + " FROM " + TABLE_AGENDA_TYPE
						+ " X INNER JOIN " + "(SELECT DISTINCT A.*" + " , B." + KEY_LASTNAME + ", B."
						+ KEY_PERSONNAME
						+ " FROM "
						+ TABLE_AGENDA
						+ " A LEFT JOIN (SELECT B."
						+ KEY_PERSONNAME + ",B."+ KEY_LASTNAME +", B." + KEY_JOBTITLE + ",A."
						+ KEY_EVENTID + " " + "FROM "
						+ TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
						+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID
						+ "=B." + KEY_PERSONID + " AND LOWER(A."
						+ KEY_PERSONTYPE + ") = '"
						+ type.toLowerCase() + "' ) " + "B ON A."
						+ KEY_EVENTID + " =B." + KEY_EVENTID + " " + "where "
						+ KEY_DATE + " = ? AND " + KEY_SUBCONFID + " = ? AND " + KEY_PERSONNAME + " <> '' AND "
						+ KEY_TITLE + " Like '%" + title + "%' AND IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"+ speaker + "%' " + "AND " + KEY_LOCATION
						+ " Like '%" + location
						+ "%' AND ( " + KEY_TITLE + " Like '%"+ keyword + "%' " + " OR IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"+ keyword + "%' " + " OR " + KEY_SUMMARY
						+ " Like '%" + keyword + "%') ) Y  ON X." + KEY_AT_SESSIONID
						+ " = Y." + KEY_EVENTID + " " + "WHERE X." + KEY_AT_TRACKNAME + " = '" + track
						+ "' " + "" + " ORDER BY Y."+ KEY_LASTNAME+", Y." + KEY_ID, new String[] { date, subConfId });
			} else {
				// Per-session shape inside one track. The speaker join serves only the filters;
				// DISTINCT over the session columns folds the rows of a multi-speaker session back
				// into one.
				cursor = db.rawQuery("SELECT DISTINCT Y." + KEY_EVENTID + ",Y."
						+ KEY_LOCATION + ",Y." + KEY_TIME + ",Y." + KEY_SUMMARY
						+ ",Y." + KEY_TITLE + ",Y." + KEY_AGENDA_COLORCODE
						+ ",Y." + KEY_DATE + ",Y." + KEY_SUBCONFID + ",Y." + KEY_TRACKIMAGE + ",Y."
						+ KEY_TRACKNAME + " FROM " + TABLE_AGENDA_TYPE
						+ " X INNER JOIN " + "(SELECT DISTINCT A.*" + " FROM "
						+ TABLE_AGENDA + " A LEFT JOIN (SELECT B."
						+ KEY_PERSONNAME + ", B." + KEY_JOBTITLE
						+ ",A." + KEY_EVENTID + " " + "FROM "
						+ TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
						+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID + "=B."
						+ KEY_PERSONID + " )" + " B ON A." + KEY_EVENTID + " =B."
						+ KEY_EVENTID + " where " + KEY_DATE + " = ? AND " + KEY_SUBCONFID + " = ? AND "
						+ KEY_TITLE + " Like '%" + title + "%' AND IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"
						+ speaker + "%' " + "AND " + KEY_LOCATION
						+ " Like '%" + location
						+ "%' AND ( " + KEY_TITLE + " Like '%"
						+ keyword + "%' " + " OR IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"
						+ keyword + "%' " + " OR " + KEY_SUMMARY
						+ " Like '%" + keyword + "%') ) Y  ON X."
						+ KEY_AT_SESSIONID + " = Y." + KEY_EVENTID + " WHERE X."
						+ KEY_AT_TRACKNAME + " = '" + track + "' "
						+ " ORDER BY  Y." + KEY_ID, new String[] {
						date, subConfId });
			}
		} else {
			// All tracks. The inner join with AgendaType drops sessions that have no track link,
			// and a session linked to two tracks appears once under each, ordered by track name
			// and then _Id.
			if (type.equalsIgnoreCase("track")) {
				cursor = db.rawQuery("SELECT DISTINCT Y."
						+ KEY_EVENTID + ",Y." + KEY_LOCATION + ",Y."
						+ KEY_TIME + ",Y." + KEY_SUMMARY + ",Y."
						+ KEY_TITLE + ",Y." + KEY_AGENDA_COLORCODE + ",Y."
						+ KEY_DATE + ",Y." + KEY_SUBCONFID + ",X." + KEY_AT_IMAGEURL  + ",X."
						+ KEY_AT_TRACKNAME  + ",X." + KEY_AT_COLORCODE + " FROM "
						+ TABLE_AGENDA_TYPE +
						" X INNER JOIN "+
						"(SELECT DISTINCT A.* FROM " + TABLE_AGENDA + " A " +
						"LEFT JOIN (SELECT B." + KEY_PERSONNAME
						+ ", B." + KEY_JOBTITLE
						+ ",A." + KEY_EVENTID + " " + "FROM "
						+ TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
						+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID + "=B." + KEY_PERSONID + " )"
						+ " B ON A." + KEY_EVENTID + " =B." + KEY_EVENTID + " where " + KEY_DATE
						+ " = ? AND " + KEY_SUBCONFID + " = ? AND "
						+ KEY_TITLE + " Like '%" + title+ "%' AND IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"
						+ speaker + "%' " + "AND " + KEY_LOCATION
						+ " Like '%" + location
						+ "%' AND ( " + KEY_TITLE + " Like '%"
						+ keyword + "%' " + " OR IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"+ keyword
						+ "%' " + " OR " + KEY_SUMMARY + " Like '%"
						+ keyword + "%') ) Y  ON X." + KEY_AT_SESSIONID
						+ " = Y." + KEY_EVENTID + " "
						+ " ORDER BY "
						+ KEY_AT_TRACKNAME + ", Y." + KEY_ID, new String[] {
						date, subConfId });
			} else if (type.equalsIgnoreCase("speaker")) {
				// All sessions, one row per session and speaker, with speakers limited to role
				// "speaker" and sessions without one excluded by personName <> ''. Ordered by
				// speaker last name and then agenda _Id.
				cursor = db.rawQuery("SELECT DISTINCT A." + KEY_EVENTID + ",A."
						+ KEY_LOCATION + ",A." + KEY_TIME
						+ ",A." + KEY_SUMMARY + ",A." + KEY_TITLE
						+ ",A." + KEY_AGENDA_COLORCODE + ",A."
						+ KEY_DATE + ",A." + KEY_SUBCONFID + ",A." + KEY_TRACKIMAGE + ",A."
						+ KEY_TRACKNAME + ",B."+ KEY_PERSONNAME + ",B." + KEY_LASTNAME + " FROM " + TABLE_AGENDA
						+ " A LEFT JOIN (SELECT B."+ KEY_PERSONNAME + ",B."+ KEY_LASTNAME +", B." + KEY_JOBTITLE + ",A."
						+ KEY_EVENTID + " " + "FROM "
						+ TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
						+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID
						+ "=B." + KEY_PERSONID + " AND LOWER(A."
						+ KEY_PERSONTYPE + ") = '" + type.toLowerCase() + "' ) "
						+ "B ON A."+ KEY_EVENTID + " =B." + KEY_EVENTID + " where "
						+ KEY_DATE + " = ? AND " + KEY_SUBCONFID + " = ? AND " + KEY_PERSONNAME + " <> '' AND "
						+ KEY_TITLE + " Like '%" + title + "%' AND IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"+ speaker + "%' " + "AND " + KEY_LOCATION
						+ " Like '%" + location
						+ "%' AND ( " + KEY_TITLE + " Like '%"
						+ keyword + "%' " + " OR IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"+ keyword
						+ "%' " + " OR " + KEY_SUMMARY + " Like '%"+ keyword + "%') "
						+ "ORDER BY B." + KEY_LASTNAME
						+",A." + KEY_ID, new String[] { date, subConfId });
			} else {
				// All sessions of the date and sub-conference with no AgendaType join, one row
				// each thanks to DISTINCT, in agenda insertion order.
				cursor = db.rawQuery("SELECT DISTINCT A." + KEY_EVENTID + ",A."
						+ KEY_LOCATION + ",A." + KEY_TIME + ",A." + KEY_SUMMARY
						+ ",A." + KEY_TITLE + ",A." + KEY_AGENDA_COLORCODE
						+ ",A." + KEY_DATE + ",A." + KEY_SUBCONFID + ",A." + KEY_TRACKIMAGE + ",A."
						+ KEY_TRACKNAME + " FROM " + TABLE_AGENDA
						+ " A LEFT JOIN (SELECT B."
						+ KEY_PERSONNAME + ", B." + KEY_JOBTITLE
						+ ",A." + KEY_EVENTID + " " + "FROM "
						+ TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
						+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID + "=B."
						+ KEY_PERSONID + " )" + " B ON A." + KEY_EVENTID + " =B."
						+ KEY_EVENTID + " where " + KEY_DATE + " = ? AND " + KEY_SUBCONFID + " = ? AND "
						+ KEY_TITLE + " Like '%" + title + "%' AND IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"
						+ speaker + "%' " + "AND " + KEY_LOCATION
						+ " Like '%" + location
						+ "%' AND ( " + KEY_TITLE + " Like '%"
						+ keyword + "%' " + " OR IFNULL("
						+ KEY_PERSONNAME + ",'') Like '%"
						+ keyword + "%' " + " OR " + KEY_SUMMARY
						+ " Like '%" + keyword + "%') ORDER BY A." + KEY_ID, new String[] {
						date, subConfId });
			}
		}

		ArrayList<OL_Session> agendaList = new ArrayList<OL_Session>();
		if (cursor.moveToFirst()) {
			do {
				OL_Session session = new OL_Session();
				session.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				session.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				session.setSummary(cursor.getString(cursor
						.getColumnIndex(KEY_SUMMARY)));
				session.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				session.setLocation(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));
				session.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				session.setSubConfId(cursor.getString(cursor
						.getColumnIndex(KEY_SUBCONFID)));

				// The per-track queries return track fields in at_ columns, so they are read from
				// there. The other shapes use the session's own TrackName, TrackImage and
				// ColorCode columns, which those queries select.
				if (type.equalsIgnoreCase("track")) {
					session.setTrackname(cursor.getString(cursor
							.getColumnIndex(KEY_AT_TRACKNAME)));
					session.setTrackImage(cursor.getString(cursor
							.getColumnIndex(KEY_AT_IMAGEURL)));
					session.setColorCode(cursor.getString(cursor
							.getColumnIndex(KEY_AT_COLORCODE)));
				} else {
					// Only the speaker shape selects personName, so the speaker name is read only
					// in that case; reading it for other shapes would hit a missing column.
					if (type.equalsIgnoreCase("speaker")) {
						session.setSpeakerName(cursor.getString(cursor
								.getColumnIndex(KEY_PERSONNAME)));
					}
					session.setTrackname(cursor.getString(cursor
							.getColumnIndex(KEY_TRACKNAME)));
					session.setTrackImage(cursor.getString(cursor
							.getColumnIndex(KEY_TRACKIMAGE)));
					session.setColorCode(cursor.getString(cursor
							.getColumnIndex(KEY_AGENDA_COLORCODE)));
				}

				agendaList.add(session);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return agendaList;

	}

	// time: 0 = sessions running now, < 0 = finished sessions, > 0 = upcoming sessions
	public ArrayList<OL_Session> getAllCurrentSessions(String date, String title, String location,
			String speaker, String keyword, int time) {

		// Runs the same filter search as getAllAgendaByDateAndType for one date across all
		// sub-conferences, then keeps sessions by comparing their time range with the current
		// minute. Quotes in the four filters are doubled because they go into LIKE literals, and
		// each filter must be non-null.
		if (keyword.contains("'")) {
			keyword = keyword.replaceAll("'", "''");
		}
		if (title.contains("'")) {
			title = title.replaceAll("'", "''");
		}
		if (speaker.contains("'")) {
			speaker = speaker.replaceAll("'", "''");
		}
		if (location.contains("'")) {
			location = location.replaceAll("'", "''");
		}
		SQLiteDatabase db = this.getWritableDatabase();

		// No AgendaType join and no sub-conference condition here. The speaker LEFT JOIN exists
		// only for the speaker and keyword filters, and DISTINCT folds multi-speaker rows into one
		// per session.
		String QUERY = "SELECT DISTINCT A."+ KEY_EVENTID + ",A." + KEY_LOCATION + ",A."
				+ KEY_TIME + ",A." + KEY_SUMMARY + ",A." + KEY_TITLE + ",A."
				+ KEY_AGENDA_COLORCODE + ",A." + KEY_DATE + ",A." + KEY_TRACKIMAGE+",A."+KEY_TRACKNAME+" FROM " + TABLE_AGENDA
				+ " A LEFT JOIN (SELECT B." + KEY_PERSONNAME + ", B."
				+ KEY_JOBTITLE + ",A." + KEY_EVENTID + " "
				+ "FROM " + TABLE_AGENDASPEAKERS + " A " + "INNER JOIN  "
				+ TABLE_SPEAKERS + " B ON A." + KEY_PERSONID + "=B."
				+ KEY_PERSONID + " " + ") " + "B ON A." + KEY_EVENTID + " =B."
				+ KEY_EVENTID + " where " + KEY_DATE + " = ? AND " + KEY_TITLE
				+ " Like '%" + title + "%' AND IFNULL(" + KEY_PERSONNAME
				+ ",'') Like '%" + speaker + "%' " + "AND " + KEY_LOCATION
				+ " Like '%" + location
				+ "%' AND ( " + KEY_TITLE + " Like '%" + keyword + "%' "
				+ " OR IFNULL(" + KEY_PERSONNAME
				+ ",'') Like '%" + keyword + "%' " + " OR " + KEY_SUMMARY
				+ " Like '%" + keyword + "%') ORDER BY A." + KEY_ID;

		Cursor cursor = db.rawQuery(QUERY, new String[] { date });

		ArrayList<OL_Session> agendaList = new ArrayList<OL_Session>();
		if (cursor.moveToFirst()) {
			do {

				OL_Session session = new OL_Session();
				session.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				session.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				session.setSummary(cursor.getString(cursor
						.getColumnIndex(KEY_SUMMARY)));
				session.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				session.setLocation(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));
				session.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				session.setColorCode(cursor.getString(cursor
						.getColumnIndex(KEY_AGENDA_COLORCODE)));
				session.setTrackname(cursor.getString(cursor
						.getColumnIndex(KEY_TRACKNAME)));
				session.setTrackImage(cursor.getString(cursor
						.getColumnIndex(KEY_TRACKIMAGE)));

				// Sessions with a blank time text are skipped entirely, because no start can be
				// derived for them.
				if (cursor.getString(cursor.getColumnIndex(KEY_TIME)).trim().length() > 0) {
					String sessiontime = cursor.getString(cursor
							.getColumnIndex(KEY_TIME)).trim();
					String stTime,endTime;

					// A range like "9:30 AM - 10:30 AM" splits on the hyphen into a start of "9:30
					// AM" and an end of "10:30 AM"; text without a hyphen is taken as a start time
					// with no end.
					if (sessiontime.contains("-")) {
						stTime = sessiontime.split("\\-")[0].trim();
						endTime = sessiontime.split("\\-")[1].trim();
					} else {
						stTime = sessiontime;
						endTime = "";

					}

					try {

						// US locale makes the AM/PM marker parse as English whatever the device
						// language; the pattern expects the date argument in MMM dd, yyyy form,
						// with the time appended after a space.
						SimpleDateFormat timeFormat = new SimpleDateFormat(
								"MMM dd, yyyy hh:mm a", Locale.US);

						// A single-digit hour has its colon at index 1, so "9:30 AM" becomes
						// "09:30 AM" to match the two-digit hh field; the end time is not padded.
						if (stTime.indexOf(":") == 1) {
							stTime = "0" + stTime;
						}
						// Start and end are parsed on the same calendar date, so a range crossing
						// midnight yields an end earlier than its start.
						Date stDate = timeFormat.parse(date + " " + stTime);
						Date endDate;
						// When there is no end time, the end is the start plus 30 minutes, so a
						// 2:00 PM session counts as running until 2:30 PM.
						if (endTime.trim().length() > 0) {
							endDate = timeFormat.parse(date + " "
									+ endTime);
						} else {
							// sessions without an end time last 30 minutes
							endDate = new Date(
									stDate.getTime() + (30 * 60 * 1000));
						}
						Date now = new Date();

						// Formatting now and parsing it back drops seconds and milliseconds, so
						// comparisons are at minute precision. At 10:30:45 the current minute is
						// 10:30, and a 10:00 to 10:30 session still counts as running.
						Date cDate = timeFormat.parse(timeFormat
								.format(now));

						// Zero keeps sessions whose start is at or before now and whose end is at
						// or after now, both bounds inclusive.
						if (time == 0) {
							if ((cDate.compareTo(stDate) >= 0)
									&& (cDate.compareTo(endDate) <= 0)) {
								agendaList.add(session);
							}
						} else if (time < 0) {
							// A negative time keeps sessions whose end is strictly before the
							// current minute.
							if ((cDate.compareTo(endDate) > 0)) {
								agendaList.add(session);
							}
						} else if (time > 0) {
							// A positive time keeps sessions whose start is strictly after the
							// current minute.
							if ((cDate.compareTo(stDate) < 0)) {
								agendaList.add(session);
							}
						}

					} catch (Exception e) {
						// A time text that fails to parse only skips that session; the loop goes
						// on with the next row.
						e.printStackTrace();
					}
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return agendaList;
	}

	/**
	 * Appends social media entries as given, without a duplicate check.
	 */
	public void addSocialMeadia(ArrayList<Socialmedia_BO> socialmedia_bos) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Socialmedia_BO bo : socialmedia_bos) {
			ContentValues values = new ContentValues();
			values.put(KEY_SOCIAL_KEYNAME, bo.getKeyName());
			values.put(KEY_SOCIAL_VALUE, bo.getValue());
			values.put(KEY_SOCIAL_TYPE, bo.getType());
			values.put(KEY_SOCIAL_TITLE, bo.getDisplayTitle());

			// insert row
			db.insert(TABLE_SOCIALMEDIA, null, values);
		}

		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns every social media row in table order.
	 */
	public ArrayList<Socialmedia_BO> getAllSocialMedia() {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<Socialmedia_BO> bos = new ArrayList<Socialmedia_BO>();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SOCIALMEDIA, null);

		if (cursor.moveToFirst()) {
			do {
				Socialmedia_BO bo = new Socialmedia_BO();
				bo.setKeyName(cursor.getString(cursor
						.getColumnIndex(KEY_SOCIAL_KEYNAME)));
				bo.setValue(cursor.getString(cursor.getColumnIndex(KEY_SOCIAL_VALUE)));
				bo.setType(cursor.getString(cursor.getColumnIndex(KEY_SOCIAL_TYPE)));
				bo.setDisplayTitle(cursor.getString(cursor
						.getColumnIndex(KEY_SOCIAL_TITLE)));
				bos.add(bo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return bos;

	}

	/**
	 * Empties the social media table.
	 */
	public void deleteAllSocailMedia() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_SOCIALMEDIA, null, null);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Replaces the whole menu: the table is emptied first, then each ContentValues is inserted as
	 * given, so its keys must be the public KEY_M_* column names.
	 */
	public void addMenuItems(ArrayList<ContentValues> menus) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MENU, null, null);

		for (ContentValues values : menus) {// insert row
			db.insert(TABLE_MENU, null, values);
		}

		db.close();

	}

	/**
	 * Empties the menu table.
	 */
	public void deleteAllMenuItems() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MENU, null, null);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns every menu entry in table order. menuDpOrder must hold an integer string, because
	 * Integer.parseInt converts it.
	 */
	public ArrayList<Menu_BO> getAllMenuItems() {
		ArrayList<Menu_BO> menus = new ArrayList<Menu_BO>();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MENU, null);

		if (cursor.moveToFirst()) {
			do {
				Menu_BO menuItem = new Menu_BO();
				menuItem.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_M_TITLE)));
				menuItem.setDpName(cursor.getString(cursor
						.getColumnIndex(KEY_M_DP_TITLE)));
				menuItem.setDpOrder(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(KEY_M_DP_ORDER))));
				menuItem.setIconURL(cursor.getString(cursor
						.getColumnIndex(KEY_M_ICON_URL)));
				menus.add(menuItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return menus;
	}

	/**
	 * Returns the display title stored for an exact menu title.
	 */
	public String getMenuDPNameByTitle(String title) {

		String menuDPName = null;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT " + KEY_M_DP_TITLE + " FROM "
				+ TABLE_MENU + " where " + KEY_M_TITLE + " = ? ",
				new String[] { title });

		if (cursor.moveToFirst()) {
			do {
				menuDPName = cursor.getString(cursor
						.getColumnIndex(KEY_M_DP_TITLE));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		// With no matching row, or a null display title, the title passed in is returned, so
		// callers always get a usable label.
		if (menuDPName == null) {
			menuDPName = title;
		}
		return menuDPName;
	}

	/**
	 * True when at least one menu row has exactly this title.
	 */
	public boolean isMenuItemExists(String title) {
		boolean isMenuExists = false;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT " + KEY_M_DP_TITLE + " FROM "
				+ TABLE_MENU + " where " + KEY_M_TITLE + " = ? ",
				new String[] { title });

		if (cursor.getCount() > 0) {
			isMenuExists = true;
		}

		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return isMenuExists;
	}

	/**
	 * Records the server's last-update stamp for each named table. mTables and mLastUpdates are
	 * parallel lists read by the same index, so mLastUpdates must be at least as long as mTables.
	 * An empty mTables list returns without opening the database.
	 */
	public void checkDataUpdates(ArrayList<String> mTables, ArrayList<String> mLastUpdates) {

		if (mTables.size() > 0) {

			SQLiteDatabase db = this.getWritableDatabase();

			String strDate;

			for (int i = 0; i < mTables.size(); i++) {

				Cursor cursor = db.rawQuery("SELECT " + KEY_LAST_UPDATE + " FROM "
						+ TABLE_DATA_UPDATES + " WHERE " + KEY_TAB_NAME + " = ?", new String[] { mTables.get(i) });

				if (cursor.moveToFirst()) {
					strDate = cursor.getString(cursor.getColumnIndex(KEY_LAST_UPDATE));
					if (strDate != null) {
						// A changed stamp (compared ignoring case), a null stored stamp or a
						// missing row all lead to insertOrUpdate. If a table's stamp goes from T1
						// to T2, its row becomes T2 with flag FALSE; an unchanged stamp keeps
						// whatever flag the row had.
						if (!strDate.equalsIgnoreCase(mLastUpdates.get(i))) {
							insertOrUpdate(db, mTables.get(i), mLastUpdates.get(i));
						}
					} else {
						insertOrUpdate(db, mTables.get(i), mLastUpdates.get(i));
					}
				} else {
					insertOrUpdate(db, mTables.get(i), mLastUpdates.get(i));
				}
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}

	/**
	 * Writes the new stamp with flag FALSE on the caller's open database. The unique TableName
	 * with ON CONFLICT REPLACE makes this insert replace any row for that table, so the table
	 * never holds two rows for one name.
	 */
	private void insertOrUpdate(SQLiteDatabase db, String tabName, String time) {
		ContentValues values = new ContentValues();
		values.put(KEY_TAB_NAME, tabName);
		values.put(KEY_LAST_UPDATE, time);
		values.put(KEY_IS_UPDATED, "FALSE");
		// insert row; the unique table name replaces an existing entry
		db.insert(TABLE_DATA_UPDATES, null, values);
	}

	/**
	 * True when a row exists for the table and its flag is null or anything other than FALSE in
	 * any case. A table never seen by checkDataUpdates has no row and returns false.
	 */
	public boolean isDataUpdatedByTabName(String tabName) {
		boolean isUpdated = false;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT " + KEY_IS_UPDATED + " FROM "
				+ TABLE_DATA_UPDATES + " WHERE " + KEY_TAB_NAME + " = ?",
				new String[] { tabName });

		if (cursor.moveToLast()) {

			// The flag is read from the last returned row; with TableName unique there is at most
			// one.
			if (cursor.getString(cursor.getColumnIndex(KEY_IS_UPDATED)) == null
					|| !cursor.getString(cursor.getColumnIndex(KEY_IS_UPDATED))
							.equalsIgnoreCase("FALSE")) {
				isUpdated = true;
			}
		}
		cursor.close();
		if (db != null && db.isOpen()) {
			db.close();
		}
		return isUpdated;
	}

	/**
	 * Sets a table's flag to TRUE while keeping its stored stamp, through the same
	 * replace-on-conflict insert.
	 */
	public void updateDataTableByName(String tabName) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_TAB_NAME, tabName);
		// The old stamp must be read before the insert and on the same open database; if no row
		// existed yet, the stamp written is null.
		values.put(KEY_LAST_UPDATE, getLastUpdatedTimeByTab(db, tabName));
		values.put(KEY_IS_UPDATED, "TRUE");
		// insert row
		db.insert(TABLE_DATA_UPDATES, null, values);

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Reads the stamp through the caller's database and leaves closing to the caller; returns null
	 * when the table name has no row.
	 */
	private String getLastUpdatedTimeByTab(SQLiteDatabase db, String tabName) {

		Cursor cursor = db.rawQuery("SELECT " + KEY_LAST_UPDATE + " FROM "
				+ TABLE_DATA_UPDATES + " WHERE " + KEY_TAB_NAME + " = ?",
				new String[] { tabName });
		String time = null;
		if (cursor.moveToLast()) {
			time = cursor.getString(cursor.getColumnIndex(KEY_LAST_UPDATE));
		}
		return time;
	}


	/**
	 * Inserts caller-built QR values, whose keys must be QR table column names; a repeated apiId
	 * replaces the earlier row because of the table's unique rule.
	 */
	public void insertQRCOde(ContentValues values) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_QRCODE, null, values);

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Stores a batch of QR scans. The apiId is trimmed before storing, so it must be non-null;
	 * repeated ids replace earlier rows.
	 */
	public void insertAllQRCOde(ArrayList<QRCodeHistory_BO> qrCodes) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (QRCodeHistory_BO bo : qrCodes) {
			ContentValues values = new ContentValues();
			// The QR table's _Id is plain TEXT with no autoincrement, so the id is supplied from
			// the object here; jsonText is left unset by this method.
			values.put(KEY_ID, bo.getId());
			values.put(KEY_API_ID, bo.getApiId().trim());
			values.put(KEY_TITLE_TEXT, bo.getTitle());
			values.put(KEY_VALUE_TEXT, bo.getQrCodeValue());
			values.put(KEY_PERSONID, bo.getPersonId());
			values.put(KEY_NOTE, bo.getNote());

			// insert row
			db.insert(TABLE_QRCODE, null, values);
		}

		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns every stored QR scan, with the value taken from valueText or, when that is empty,
	 * from jsonText.
	 */
	public ArrayList<QRCodeHistory_BO> getAllQRCodes() {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<QRCodeHistory_BO> bos = new ArrayList<QRCodeHistory_BO>();

		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_QRCODE, null);

		if (cursor.moveToFirst()) {
			do {
				QRCodeHistory_BO bo = new QRCodeHistory_BO();
				bo.setApiId(cursor.getString(cursor.getColumnIndex(KEY_API_ID)));
				bo.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE_TEXT)));

				// fall back to the JSON text when no plain value is stored
				if (cursor.getString(cursor.getColumnIndex(KEY_VALUE_TEXT)) != null
						&& cursor.getString(cursor.getColumnIndex(KEY_VALUE_TEXT)).length() > 0) {
					bo.setQrCodeValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE_TEXT)));
				} else {
					bo.setQrCodeValue(cursor.getString(cursor.getColumnIndex(KEY_JSON_TEXT)));
				}

				bos.add(bo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return bos;

	}

	/**
	 * Returns the apiIds of scans without a plain value (null or empty valueText) as one
	 * comma-separated string, or an empty string when there are none.
	 */
	public String getALlAPIIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuffer buffer = new StringBuffer();

		Cursor cursor = db.rawQuery("SELECT "+ KEY_API_ID + " FROM " + TABLE_QRCODE + " WHERE "
				+KEY_VALUE_TEXT + " is null OR " +KEY_VALUE_TEXT + " = ''", null);

		if (cursor.moveToFirst()) {
			do {
				buffer.append(cursor.getString(cursor.getColumnIndex(KEY_API_ID)) + ",");
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		if (buffer.length()>0) {
			// Only the trailing comma is removed, so ids 11 and 12 give "11,12" rather than
			// "11,12,".
			buffer.deleteCharAt(buffer.lastIndexOf(","));
		}
		return buffer.toString();

	}

	/**
	 * True when any QR row has exactly this apiId.
	 */
	public boolean isAPIAlreadyExists(String apiId) {
		SQLiteDatabase db = this.getWritableDatabase();

		boolean isExist = false;

		Cursor cursor = db.rawQuery("SELECT "+ KEY_API_ID + " FROM " + TABLE_QRCODE + " WHERE " + KEY_API_ID + " = ?", new String[]{apiId});

		if (cursor.getCount() > 0) {

			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Removes the scan with this apiId and returns the number of rows deleted, at most one given
	 * the unique apiId.
	 */
	public int deleteAPIId(String apiID) {

		SQLiteDatabase db = this.getWritableDatabase();

		int rows = db.delete(TABLE_QRCODE, KEY_API_ID + " = ? ", new String[] { apiID });

		if (db != null && db.isOpen()) {
			db.close();
		}

		return rows;

	}

	/**
	 * Appends abstracts: the abstract text goes into the description column and the creation
	 * moment into the date column.
	 */
	public void insertAllAbstracts(ArrayList<Abstract_BO> abstractBos) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Abstract_BO bo : abstractBos) {
			ContentValues values = new ContentValues();
			values.put(KEY_ABSTRACTID, bo.getId());
			values.put(KEY_TYPE, bo.getAbstractType());
			values.put(KEY_TITLE, bo.getTitle());
			values.put(KEY_AUTHOR, bo.getAuthor());
			values.put(KEY_ABSTRACTNUMBER, bo.getAbstractNumber());
			values.put(KEY_PRESENTATIONNUMBER, bo.getPresentationNumber());
			values.put(KEY_POSTERBOARDNUMBER, bo.getPosterBoardNumber());
			values.put(KEY_KEYWORDS, bo.getKeywords());
			values.put(KEY_DESC, bo.getAbstractText());
			values.put(KEY_GROUPNAME, bo.getGroupName());
			values.put(KEY_TRACKNAME, bo.getTrackName());
			values.put(KEY_DATE, bo.getCreationMoment());
			// insert row
			db.insert(TABLE_ABSTRACTS, null, values);
		}

		if (db != null) {
			db.close();
		}

	}

	public void deleteAllAbstacts() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_ABSTRACTS, null, null);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns abstracts whose title, group name, keywords or text contain the keyword, grouped by
	 * group name.
	 */
	public ArrayList<Abstract_BO> getAllAbstracts(String keyword) {

		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<Abstract_BO> bos = new ArrayList<Abstract_BO>();

		// The same %keyword% pattern is bound to all four LIKE placeholders, so an empty keyword
		// matches any row where one of those columns is non-null.
		String pattern = "%" + keyword + "%";
		// abstracts without a group name are listed last
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ABSTRACTS + " Where "
				+ KEY_TITLE + " Like ? "
				+ " OR " + KEY_GROUPNAME + " Like ? "
				+ " OR " + KEY_KEYWORDS + " Like ? "
				+ " OR " + KEY_DESC + " Like ? "
				+ "ORDER BY case when " + KEY_GROUPNAME + " is '' then 1 else 0 end, " + KEY_GROUPNAME,
				new String[] { pattern, pattern, pattern, pattern });

		if (cursor.moveToFirst()) {
			do {
				Abstract_BO bo = new Abstract_BO();
				bo.setId(cursor.getString(cursor.getColumnIndex(KEY_ABSTRACTID)));
				bo.setAbstractType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				bo.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				bo.setAuthor(cursor.getString(cursor.getColumnIndex(KEY_AUTHOR)));
				bo.setAbstractNumber(cursor.getString(cursor.getColumnIndex(KEY_ABSTRACTNUMBER)));
				bo.setPresentationNumber(cursor.getString(cursor.getColumnIndex(KEY_PRESENTATIONNUMBER)));
				bo.setPosterBoardNumber(cursor.getString(cursor.getColumnIndex(KEY_POSTERBOARDNUMBER)));
				bo.setKeywords(cursor.getString(cursor.getColumnIndex(KEY_KEYWORDS)));
				bo.setAbstractText(cursor.getString(cursor.getColumnIndex(KEY_DESC)));
				bo.setGroupName(cursor.getString(cursor.getColumnIndex(KEY_GROUPNAME)));
				bo.setTrackName(cursor.getString(cursor.getColumnIndex(KEY_TRACKNAME)));
				bo.setCreationMoment(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				bos.add(bo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null) {
			db.close();
		}

		return bos;

	}

	public void insertAllAgendaAbstracts(ArrayList<AgendaAbstract_BO> agendaAbstracts) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (AgendaAbstract_BO bo : agendaAbstracts) {
			ContentValues values = new ContentValues();
			values.put(KEY_EVENTID, bo.getSessionId());
			values.put(KEY_ABSTRACTID, bo.getAbstractId());
			values.put(KEY_DATE, bo.getDisplayDate());
			// insert row
			db.insert(TABLE_AGENDAABSTRACTS, null, values);
		}

		if (db != null) {
			db.close();
		}

	}

	public void deleteAllAgendaAbstacts() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_AGENDAABSTRACTS, null, null);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns the abstracts linked to a session through AgendaAbstractsTable, sorted by title;
	 * DISTINCT folds repeated links to the same abstract.
	 */
	public ArrayList<Abstract_BO> getAbstractsBySessionId(String sessionId) {
		ArrayList<Abstract_BO> abstracts = new ArrayList<Abstract_BO>();

		String query = "SELECT DISTINCT A." + KEY_ABSTRACTID + ",A." + KEY_TYPE + ",A." + KEY_TITLE + ",A." + KEY_ABSTRACTNUMBER
				+ ",A." + KEY_PRESENTATIONNUMBER + ",A." + KEY_POSTERBOARDNUMBER + ",A." + KEY_KEYWORDS + ",A."
				+ KEY_GROUPNAME + ",A." + KEY_DESC + ",A." + KEY_DATE + ",A." + KEY_AUTHOR + ",A." + KEY_TRACKNAME
				+ " FROM " + TABLE_ABSTRACTS + " A ," + TABLE_AGENDAABSTRACTS + " B  where  A." + KEY_ABSTRACTID
				+ " = B." + KEY_ABSTRACTID + " AND  B." + KEY_EVENTID + " = ? ORDER BY A." + KEY_TITLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { sessionId });

		if (cursor.moveToFirst()) {
			do {
				Abstract_BO bo = new Abstract_BO();

				bo.setId(cursor.getString(cursor.getColumnIndex(KEY_ABSTRACTID)));
				bo.setAbstractType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				bo.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				bo.setAuthor(cursor.getString(cursor.getColumnIndex(KEY_AUTHOR)));
				bo.setAbstractNumber(cursor.getString(cursor.getColumnIndex(KEY_ABSTRACTNUMBER)));
				bo.setPresentationNumber(cursor.getString(cursor.getColumnIndex(KEY_PRESENTATIONNUMBER)));
				bo.setPosterBoardNumber(cursor.getString(cursor.getColumnIndex(KEY_POSTERBOARDNUMBER)));
				bo.setKeywords(cursor.getString(cursor.getColumnIndex(KEY_KEYWORDS)));
				bo.setAbstractText(cursor.getString(cursor.getColumnIndex(KEY_DESC)));
				bo.setGroupName(cursor.getString(cursor.getColumnIndex(KEY_GROUPNAME)));
				bo.setTrackName(cursor.getString(cursor.getColumnIndex(KEY_TRACKNAME)));
				bo.setCreationMoment(cursor.getString(cursor.getColumnIndex(KEY_DATE)));

				abstracts.add(bo);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return abstracts;

	}

	/**
	 * Returns the agenda sessions linked to an abstract, in agenda insertion order. The abstract
	 * id is trimmed before binding because the join compares with =.
	 */
	public ArrayList<OL_Session> getAllSeesionsByAbstractId(String abstractId) {

		ArrayList<OL_Session> sessionsList = new ArrayList<OL_Session>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT DISTINCT  " + "A." + KEY_EVENTID + ","
				+ "A." + KEY_TRACKNAME + "," + "A." + KEY_TITLE + ","
				+ "A." + KEY_SUMMARY + "," + "A." + KEY_TIME + "," + "A."
				+ KEY_LOCATION + "," + "A." + KEY_DATE + "," + "A."
				+ KEY_AGENDA_COLORCODE + "," + "A." + KEY_TIMEINSEC + " FROM "
				+ TABLE_AGENDA + " A ," + TABLE_AGENDAABSTRACTS
				+ " B  where  A." + KEY_EVENTID + " = B." + KEY_EVENTID
				+ " AND  B." + KEY_ABSTRACTID + " = ?"
				+ " ORDER BY A." + KEY_ID;

		Cursor cursor = db.rawQuery(query, new String[] { abstractId.trim() });

		if (cursor.moveToFirst()) {
			do {
				OL_Session session = new OL_Session();

				session.setEventId(cursor.getString(cursor
						.getColumnIndex(KEY_EVENTID)));
				session.setTrackname(cursor.getString(cursor
						.getColumnIndex(KEY_TRACKNAME)));
				session.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
				session.setSummary(cursor.getString(cursor
						.getColumnIndex(KEY_SUMMARY)));
				session.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				session.setLocation(cursor.getString(cursor
						.getColumnIndex(KEY_LOCATION)));
				session.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
				session.setColorCode(cursor.getString(cursor
						.getColumnIndex(KEY_AGENDA_COLORCODE)));
				session.setTimeinSec(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(KEY_TIMEINSEC))));
				sessionsList.add(session);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return sessionsList;

	}

	/**
	 * Empties the sub-conference table; agenda rows keep their subconfId values.
	 */
	public void deleteAllSubConfs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SUBCONFS, null, null);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Appends sub-conferences, the logo going into the menuIconUrl column.
	 */
	public void insertAllSubconfs(ArrayList<SubConfBo> subConfs) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (SubConfBo bo : subConfs) {
			ContentValues values = new ContentValues();
			values.put(KEY_SUBCONFID, bo.getSubConfId());
			values.put(KEY_NAME, bo.getName());
			values.put(KEY_M_ICON_URL, bo.getLogo());

			// insert row
			db.insert(TABLE_SUBCONFS, null, values);
		}

		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns every sub-conference in table order, with the logo read back from the same column
	 * insertAllSubconfs wrote.
	 */
	public ArrayList<SubConfBo> getAllSubConfs() {

		ArrayList<SubConfBo> subConfs = new ArrayList<SubConfBo>();

		SQLiteDatabase db = this.getWritableDatabase();

		String queryForAll = "SELECT * FROM " + TABLE_SUBCONFS;

		Cursor cursor = db.rawQuery(queryForAll, null);

		if (cursor.moveToFirst()) {
			do {

				SubConfBo bo = new SubConfBo();
				bo.setSubConfId(cursor.getString(cursor.getColumnIndex(KEY_SUBCONFID)));
				bo.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				bo.setLogo(cursor.getString(cursor.getColumnIndex(KEY_M_ICON_URL)));

				subConfs.add(bo);

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}

		if (db != null && db.isOpen()) {
			db.close();
		}
		return subConfs;

	}

}
