/*
 * Holds the signed-in user's profile, conference details and feature switches as one mutable bean.
 * Nearly every field is a String initialised to "", so a getter returns empty text rather than
 * null until a setter changes it. The exceptions are the four booleans, which start false, and
 * appSettings, which starts null. Yes/no values such as the show and is fields stay text exactly
 * as given, with no parsing to booleans, so callers compare strings. The tasks read getUserId and
 * getFkConferenceId from this object to fill their service requests.
 */
package com.alrira.bo;

public class LoginUserValues
{

	/**
	 * Sent as personId by both notes tasks, so an empty value goes out as an empty id rather than
	 * failing on the client.
	 */
	private String userId = "";
	private String userName = "";
	private String userRole = "";
	private String name = "";
	/**
	 * Read by every task that builds a request. GetPersonDetailsTask and ManagePersonQRCodeTask
	 * fall back to their fixed id only when the whole object is null, not when this field is
	 * empty.
	 */
	private String fkConferenceId = "";
	private String conferenceName = "";
	private String participationName = "";
	private String email = "";
	private String fkCompanyId = "";
	/**
	 * Both counts are text; nothing here parses them, so "" and non-numeric values pass through
	 * unchanged.
	 */
	private String loginCount = "";
	private String confCount = "";
	private String jobTitle = "";
	/**
	 * startDate and endDate are plain text, with no format check and no check that the start comes
	 * before the end.
	 */
	private String startDate = "";
	private String endDate = "";
	private String interest = "";
	/**
	 * Permission values such as this one are strings, not booleans, so their meaning rests on the
	 * text callers compare them against.
	 */
	private String canRequestMeeting = "";
	private String pkParticipationId = "";
	private String enableInternalMessaging = "";
	/**
	 * The two upload permissions are real booleans that default to false, so a user cannot upload
	 * until a setter says otherwise.
	 */
	private boolean canUploadDocument;
	private boolean canUploadVideo;
	/**
	 * Each meeting room kind, the tables and the meeting point are kept as separate strings,
	 * exactly as given.
	 */
	private String sponsorRoom = "";
	private String non_SponsorRoom = "";
	private String privateRoom = "";
	private String semi_PrivateRoom = "";
	private String tables = "";
	private String meetingPoint = "";
	private String meetingStartDate = "";
	private String personWebsite = "";
	private String companyName = "";
	private String confWebsite = "";
	private String floorPlanUrl = "";
	private String allowAfterHours = "";
	private String allowCustomDuration = "";
	private String showProfiles = "";
	/**
	 * The show flags are independent strings, one per screen, each "" until set; an empty value is
	 * not the same as any explicit yes or no.
	 */
	private String showMeetings = "";
	private String showMessages = "";
	private String showRecentActivity = "";
	private String showProspects = "";
	private String showCommunityBoard = "";
	private String showSearch = "";
	private String isResearchDataAvailable = "";
	private String isGISBrowserAvailable = "";
	private String lastLoginDate = "";
	private String isCommunity = "";
	private String confEmail = "";
	private String isLicensingCenterAvailable = "";
	private String isTravelPlanAvailable = "";
	private String fkClientId = "";
	private String isSurveysAvailable = "";
	private String suggestedLocation = "";
	private String isModeratedGroup = "";
	private String isTestimonialsAvailable = "";
	private String isDinnersAvailable = "";
	private String meetingModule = "";
	/**
	 * Stored as the text given; nothing here compares it with the device clock or applies timeZone
	 * to it.
	 */
	private String serverDateTime = "";
	private String phone = "";
	private String canSendMessage = "";
	private String userImageUrl = "";
	private String confLogo = "";
	private String canDisplayCounts = "";
	private String isLivecommentsApproved = "";
	private String timeZone = "";
	private String isSplashAvailable = "";
	private String dashLogo = "";
	private String splashURL = "";
	private boolean userAgreed;
	private boolean userInterestsUpdated;
	/**
	 * Starts null, so getAppSettings can return null.
	 */
	private AppSettings_Bo appSettings;

	public String getUserId()
	{
		return userId;
	}

	/**
	 * The setters store whatever they get, including null. A null replaces the "" default, so the
	 * empty-string guarantee holds only until a setter passes null.
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserRole()
	{
		return userRole;
	}

	public void setUserRole(String userRole)
	{
		this.userRole = userRole;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFkConferenceId()
	{
		return fkConferenceId;
	}

	/**
	 * The value stored here goes straight into the conferenceId property of the notes, person and
	 * code requests, with no trimming.
	 */
	public void setFkConferenceId(String fkConferenceId)
	{
		this.fkConferenceId = fkConferenceId;
	}

	public String getConferenceName()
	{
		return conferenceName;
	}

	public void setConferenceName(String conferenceName)
	{
		this.conferenceName = conferenceName;
	}

	public String getParticipationName()
	{
		return participationName;
	}

	public void setParticipationName(String participationName)
	{
		this.participationName = participationName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getFkCompanyId()
	{
		return fkCompanyId;
	}

	public void setFkCompanyId(String fkCompanyId)
	{
		this.fkCompanyId = fkCompanyId;
	}

	public String getLoginCount()
	{
		return loginCount;
	}

	public void setLoginCount(String loginCount)
	{
		this.loginCount = loginCount;
	}

	public String getConfCount()
	{
		return confCount;
	}

	public void setConfCount(String confCount)
	{
		this.confCount = confCount;
	}

	public String getJobTitle()
	{
		return jobTitle;
	}

	public void setJobTitle(String jobTitle)
	{
		this.jobTitle = jobTitle;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public String getInterest()
	{
		return interest;
	}

	public void setInterest(String interest)
	{
		this.interest = interest;
	}

	public String getCanRequestMeeting()
	{
		return canRequestMeeting;
	}

	public void setCanRequestMeeting(String canRequestMeeting)
	{
		this.canRequestMeeting = canRequestMeeting;
	}

	public String getPkParticipationId()
	{
		return pkParticipationId;
	}

	public void setPkParticipationId(String pkParticipationId)
	{
		this.pkParticipationId = pkParticipationId;
	}

	public String getEnableInternalMessaging()
	{
		return enableInternalMessaging;
	}

	public void setEnableInternalMessaging(String enableInternalMessaging)
	{
		this.enableInternalMessaging = enableInternalMessaging;
	}

	/**
	 * The upload getters use the is-prefixed boolean form, unlike the string flags, which use get.
	 */
	public boolean isCanUploadDocument()
	{
		return canUploadDocument;
	}

	public void setCanUploadDocument(boolean canUploadDocument)
	{
		this.canUploadDocument = canUploadDocument;
	}

	public boolean isCanUploadVideo()
	{
		return canUploadVideo;
	}

	public void setCanUploadVideo(boolean canUploadVideo)
	{
		this.canUploadVideo = canUploadVideo;
	}

	public String getSponsorRoom()
	{
		return sponsorRoom;
	}

	public void setSponsorRoom(String sponsorRoom)
	{
		this.sponsorRoom = sponsorRoom;
	}

	public String getNon_SponsorRoom()
	{
		return non_SponsorRoom;
	}

	public void setNon_SponsorRoom(String non_SponsorRoom)
	{
		this.non_SponsorRoom = non_SponsorRoom;
	}

	public String getPrivateRoom()
	{
		return privateRoom;
	}

	public void setPrivateRoom(String privateRoom)
	{
		this.privateRoom = privateRoom;
	}

	public String getSemi_PrivateRoom()
	{
		return semi_PrivateRoom;
	}

	public void setSemi_PrivateRoom(String semi_PrivateRoom)
	{
		this.semi_PrivateRoom = semi_PrivateRoom;
	}

	public String getTables()
	{
		return tables;
	}

	public void setTables(String tables)
	{
		this.tables = tables;
	}

	public String getMeetingPoint()
	{
		return meetingPoint;
	}

	public void setMeetingPoint(String meetingPoint)
	{
		this.meetingPoint = meetingPoint;
	}

	public String getMeetingStartDate()
	{
		return meetingStartDate;
	}

	public void setMeetingStartDate(String meetingStartDate)
	{
		this.meetingStartDate = meetingStartDate;
	}

	public String getPersonWebsite()
	{
		return personWebsite;
	}

	public void setPersonWebsite(String personWebsite)
	{
		this.personWebsite = personWebsite;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getConfWebsite()
	{
		return confWebsite;
	}

	public void setConfWebsite(String confWebsite)
	{
		this.confWebsite = confWebsite;
	}

	public String getFloorPlanUrl()
	{
		return floorPlanUrl;
	}

	public void setFloorPlanUrl(String floorPlanUrl)
	{
		this.floorPlanUrl = floorPlanUrl;
	}

	public String getAllowAfterHours()
	{
		return allowAfterHours;
	}

	public void setAllowAfterHours(String allowAfterHours)
	{
		this.allowAfterHours = allowAfterHours;
	}

	public String getAllowCustomDuration()
	{
		return allowCustomDuration;
	}

	public void setAllowCustomDuration(String allowCustomDuration)
	{
		this.allowCustomDuration = allowCustomDuration;
	}

	public String getShowProfiles()
	{
		return showProfiles;
	}

	public void setShowProfiles(String showProfiles)
	{
		this.showProfiles = showProfiles;
	}

	public String getShowMeetings()
	{
		return showMeetings;
	}

	public void setShowMeetings(String showMeetings)
	{
		this.showMeetings = showMeetings;
	}

	public String getShowMessages()
	{
		return showMessages;
	}

	public void setShowMessages(String showMessages)
	{
		this.showMessages = showMessages;
	}

	public String getShowRecentActivity()
	{
		return showRecentActivity;
	}

	public void setShowRecentActivity(String showRecentActivity)
	{
		this.showRecentActivity = showRecentActivity;
	}

	public String getShowProspects()
	{
		return showProspects;
	}

	public void setShowProspects(String showProspects)
	{
		this.showProspects = showProspects;
	}

	public String getShowCommunityBoard()
	{
		return showCommunityBoard;
	}

	public void setShowCommunityBoard(String showCommunityBoard)
	{
		this.showCommunityBoard = showCommunityBoard;
	}

	public String getShowSearch()
	{
		return showSearch;
	}

	public void setShowSearch(String showSearch)
	{
		this.showSearch = showSearch;
	}

	/**
	 * Returns the flag as text, not as a boolean; an unset flag reads as "".
	 */
	public String getIsResearchDataAvailable()
	{
		return isResearchDataAvailable;
	}

	public void setIsResearchDataAvailable(String isResearchDataAvailable)
	{
		this.isResearchDataAvailable = isResearchDataAvailable;
	}

	public String getIsGISBrowserAvailable()
	{
		return isGISBrowserAvailable;
	}

	public void setIsGISBrowserAvailable(String isGISBrowserAvailable)
	{
		this.isGISBrowserAvailable = isGISBrowserAvailable;
	}

	public String getLastLoginDate()
	{
		return lastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate)
	{
		this.lastLoginDate = lastLoginDate;
	}

	public String getIsCommunity()
	{
		return isCommunity;
	}

	public void setIsCommunity(String isCommunity)
	{
		this.isCommunity = isCommunity;
	}

	public String getConfEmail()
	{
		return confEmail;
	}

	public void setConfEmail(String confEmail)
	{
		this.confEmail = confEmail;
	}

	public String getIsLicensingCenterAvailable()
	{
		return isLicensingCenterAvailable;
	}

	public void setIsLicensingCenterAvailable(String isLicensingCenterAvailable)
	{
		this.isLicensingCenterAvailable = isLicensingCenterAvailable;
	}

	public String getIsTravelPlanAvailable()
	{
		return isTravelPlanAvailable;
	}

	public void setIsTravelPlanAvailable(String isTravelPlanAvailable)
	{
		this.isTravelPlanAvailable = isTravelPlanAvailable;
	}

	public String getFkClientId()
	{
		return fkClientId;
	}

	public void setFkClientId(String fkClientId)
	{
		this.fkClientId = fkClientId;
	}

	public String getIsSurveysAvailable()
	{
		return isSurveysAvailable;
	}

	public void setIsSurveysAvailable(String isSurveysAvailable)
	{
		this.isSurveysAvailable = isSurveysAvailable;
	}

	public String getSuggestedLocation()
	{
		return suggestedLocation;
	}

	public void setSuggestedLocation(String suggestedLocation)
	{
		this.suggestedLocation = suggestedLocation;
	}

	public String getIsModeratedGroup()
	{
		return isModeratedGroup;
	}

	public void setIsModeratedGroup(String isModeratedGroup)
	{
		this.isModeratedGroup = isModeratedGroup;
	}

	public String getIsTestimonialsAvailable()
	{
		return isTestimonialsAvailable;
	}

	public void setIsTestimonialsAvailable(String isTestimonialsAvailable)
	{
		this.isTestimonialsAvailable = isTestimonialsAvailable;
	}

	public String getIsDinnersAvailable()
	{
		return isDinnersAvailable;
	}

	public void setIsDinnersAvailable(String isDinnersAvailable)
	{
		this.isDinnersAvailable = isDinnersAvailable;
	}

	public String getMeetingModule()
	{
		return meetingModule;
	}

	public void setMeetingModule(String meetingModule)
	{
		this.meetingModule = meetingModule;
	}

	public String getServerDateTime()
	{
		return serverDateTime;
	}

	public void setServerDateTime(String serverDateTime)
	{
		this.serverDateTime = serverDateTime;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getCanSendMessage()
	{
		return canSendMessage;
	}

	public void setCanSendMessage(String canSendMessage)
	{
		this.canSendMessage = canSendMessage;
	}

	/**
	 * Kept whole as given; unlike PhotoGuid in GetPersonDetailsTask, it is not cut down to the
	 * part after the last slash.
	 */
	public String getUserImageUrl()
	{
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl)
	{
		this.userImageUrl = userImageUrl;
	}

	public String getConfLogo()
	{
		return confLogo;
	}

	public void setConfLogo(String confLogo)
	{
		this.confLogo = confLogo;
	}

	public String getCanDisplayCounts()
	{
		return canDisplayCounts;
	}

	public void setCanDisplayCounts(String canDisplayCounts)
	{
		this.canDisplayCounts = canDisplayCounts;
	}

	public String getIsLivecommentsApproved()
	{
		return isLivecommentsApproved;
	}

	public void setIsLivecommentsApproved(String isLivecommentsApproved)
	{
		this.isLivecommentsApproved = isLivecommentsApproved;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}

	public String getIsSplashAvailable()
	{
		return isSplashAvailable;
	}

	public void setIsSplashAvailable(String isSplashAvailable)
	{
		this.isSplashAvailable = isSplashAvailable;
	}

	public String getDashLogo()
	{
		return dashLogo;
	}

	public void setDashLogo(String dashLogo)
	{
		this.dashLogo = dashLogo;
	}

	public void setSplashURL(String splashURL)
	{
		this.splashURL = splashURL;
	}

	public boolean isUserAgreed()
	{
		return userAgreed;
	}

	/**
	 * This setter and setIsUserInterestsUpdated carry the Is prefix, while their getters are
	 * isUserAgreed and isUserInterestsUpdated.
	 */
	public void setIsUserAgreed(boolean userAgreed)
	{
		this.userAgreed = userAgreed;
	}

	public boolean isUserInterestsUpdated()
	{
		return userInterestsUpdated;
	}

	public void setIsUserInterestsUpdated(boolean userInterestsUpdated)
	{
		this.userInterestsUpdated = userInterestsUpdated;
	}

	/**
	 * May return null; check for null before calling isNotesEnabled on the result.
	 */
	public AppSettings_Bo getAppSettings()
	{
		return appSettings;
	}
}
