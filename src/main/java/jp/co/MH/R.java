package jp.co.MH;

/** R resource class
 *  contains various static final integers that bind to your projects resources.
 */

public final class R
{
	/** attribute resources   */
	public static final class attr
	{
		public static final int backgroundColor 	= 0x7F010001;
		public static final int keywords 			= 0x7F010003;
		public static final int textColor			= 0x7F010002;
		public static final int testing 			= 0x7F010000;
		public static final int refreshInterval 	= 0x7F010004;
		public static final int isGoneWithoutAd 	= 0x7F010005;
	}

	/** drawable resources    */
	public static final class drawable
	{
		public static final int adsback				= 0x7F020000;
		public static final int clab				= 0x7F020001;
		public static final int clab1				= 0x7F020002;
		public static final int clab3				= 0x7F020003;
		public static final int clab4				= 0x7F020004;
		public static final int clab6				= 0x7F020005;
		public static final int clab7				= 0x7F020006;
		public static final int clab8				= 0x7F020007;
		public static final int colon				= 0x7F020008;
		public static final int combo				= 0x7F020009;
		public static final int combo0				= 0x7F02000A;
		public static final int combo1				= 0x7F02000B;
		public static final int combo2				= 0x7F02000C;
		public static final int combo3				= 0x7F02000D;
		public static final int combo4				= 0x7F02000E;
		public static final int combo5				= 0x7F02000F;
		public static final int combo6				= 0x7F020010;
		public static final int combo7				= 0x7F020011;
		public static final int combo8				= 0x7F020012;
		public static final int combo9				= 0x7F020013;
		public static final int comboback			= 0x7F020014;
		public static final int diamond				= 0x7F020015;
		public static final int diamond1			= 0x7F020016;
		public static final int diamond3			= 0x7F020017;
		public static final int diamond4			= 0x7F020018;
		public static final int diamond6			= 0x7F020019;
		public static final int diamond7			= 0x7F02001A;
		public static final int diamond8			= 0x7F02001B;
		public static final int double1				= 0x7F02001C;
		public static final int double2				= 0x7F02001D;
		public static final int double3				= 0x7F02001E;
		public static final int double4				= 0x7F02001F;
		public static final int double5				= 0x7F020020;
		public static final int down				= 0x7F020021;
		public static final int finish				= 0x7F020022;
		public static final int frback				= 0x7F020023;
		public static final int gametitle			= 0x7F020024;
		public static final int haikei				= 0x7F020025;
		public static final int heart				= 0x7F020026;
		public static final int heart1				= 0x7F020027;
		public static final int heart3				= 0x7F020028;
		public static final int heart4				= 0x7F020029;
		public static final int heart6				= 0x7F02002A;
		public static final int heart7				= 0x7F02002B;
		public static final int heart8				= 0x7F02002C;
		public static final int icon				= 0x7F02002D;
		public static final int lvl1				= 0x7F02002E;
		public static final int lvl2				= 0x7F02002F;
		public static final int lvl3				= 0x7F020030;
		public static final int lvl4				= 0x7F020031;
		public static final int lvl5				= 0x7F020032;
		public static final int lvldec				= 0x7F020033;
		public static final int lvltitle			= 0x7F020034;
		public static final int menudone			= 0x7F020035;
		public static final int menuexplain			= 0x7F020036;
		public static final int menuscore			= 0x7F020037;
		public static final int menustart			= 0x7F020038;
		public static final int menutitle			= 0x7F020039;
		public static final int menutop				= 0x7F02003A;
		public static final int mh					= 0x7F02003B;
		public static final int newrecord			= 0x7F02003C;
		public static final int nulls				= 0x7F02003D;
		public static final int pointback			= 0x7F02003E;
		public static final int rankin				= 0x7F02003F;
		public static final int result01			= 0x7F020040;
		public static final int result02			= 0x7F020041;
		public static final int result03			= 0x7F020042;
		public static final int result04			= 0x7F020043;
		public static final int resultback			= 0x7F020044;
		public static final int resultbottom		= 0x7F020045;
		public static final int resultlevel			= 0x7F020046;
		public static final int resultnum0			= 0x7F020047;
		public static final int resultnum1			= 0x7F020048;
		public static final int resultnum2			= 0x7F020049;
		public static final int resultnum3			= 0x7F02004A;
		public static final int resultnum4			= 0x7F02004B;
		public static final int resultnum5			= 0x7F02004C;
		public static final int resultnum6			= 0x7F02004D;
		public static final int resultnum7			= 0x7F02004E;
		public static final int resultnum8			= 0x7F02004F;
		public static final int resultnum9			= 0x7F020050;
		public static final int resultpt			= 0x7F020051;
		public static final int resulttotal			= 0x7F020052;
		public static final int s1					= 0x7F020053;
		public static final int s2					= 0x7F020054;
		public static final int s3					= 0x7F020055;
		public static final int s4					= 0x7F020056;
		public static final int s5					= 0x7F020057;
		public static final int score0				= 0x7F020058;
		public static final int score1				= 0x7F020059;
		public static final int score2				= 0x7F02005A;
		public static final int score3				= 0x7F02005B;
		public static final int score4				= 0x7F02005C;
		public static final int score5				= 0x7F02005D;
		public static final int score6				= 0x7F02005E;
		public static final int score7				= 0x7F02005F;
		public static final int score8				= 0x7F020060;
		public static final int score9				= 0x7F020061;
		public static final int scoreardn			= 0x7F020062;
		public static final int scorearup			= 0x7F020063;
		public static final int scoreback1			= 0x7F020064;
		public static final int scoreback2			= 0x7F020065;
		public static final int scoreback3			= 0x7F020066;
		public static final int scoreback4			= 0x7F020067;
		public static final int scorex				= 0x7F020068;
		public static final int spade				= 0x7F020069;
		public static final int spade1				= 0x7F02006A;
		public static final int spade3				= 0x7F02006B;
		public static final int spade4				= 0x7F02006C;
		public static final int spade6				= 0x7F02006D;
		public static final int spade7				= 0x7F02006E;
		public static final int spade8				= 0x7F02006F;
		public static final int start				= 0x7F020070;
		public static final int startback			= 0x7F020071;
		public static final int startef				= 0x7F020072;
		public static final int time0				= 0x7F020073;
		public static final int time1				= 0x7F020074;
		public static final int time2				= 0x7F020075;
		public static final int time3				= 0x7F020076;
		public static final int time4				= 0x7F020077;
		public static final int time5				= 0x7F020078;
		public static final int time6				= 0x7F020079;
		public static final int time7				= 0x7F02007A;
		public static final int time8				= 0x7F02007B;
		public static final int time9				= 0x7F02007C;
		public static final int timeback			= 0x7F02007D;
		public static final int titleback			= 0x7F02007E;
		public static final int titletop			= 0x7F02007F;
		public static final int touch0				= 0x7F020080;
		public static final int touch1				= 0x7F020081;
		public static final int touch2				= 0x7F020082;
		public static final int touch3				= 0x7F020083;
		public static final int touch4				= 0x7F020084;
		public static final int touchstart			= 0x7F020085;
		public static final int up					= 0x7F020086;
	}

	/** layout resources      */
	public static final class layout
	{
		public static final int adlantisview 		= 0x7F030000;
		public static final int descript 			= 0x7F030001;
		public static final int main 				= 0x7F030002;
	}

	/** id resources          */
	public static final class id
	{
		public static final int adView			= 0x7F070000;
		public static final int ll 				= 0x7F070001;
		public static final int view			= 0x7F070002;
		public static final int sv				= 0x7F070003;
		public static final int tv				= 0x7F070004;
	}

	/** string resources      */
	public static final class string
	{
		public static final int hello 				= 0x7F060000;
		public static final int app_name 			= 0x7F060001;
		public static final int debugs 				= 0x7F060002;
		public static final int exit 				= 0x7F060003;
		public static final int exit_txt 			= 0x7F060004;
		public static final int pause 				= 0x7F060005;
		public static final int yes 				= 0x7F060006;
		public static final int no 					= 0x7F060007;
		public static final int retry 				= 0x7F060008;
		public static final int select 				= 0x7F060009;
		public static final int back 				= 0x7F06000A;
		public static final int quit 				= 0x7F06000B;
	}

	/** attribute resources   */
	public static final class styleable
	{
		/**
    	 * <p>This symbol is the offset where the {@link R.attr#backgroundColor}
    	 * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
    	 */
    	public static final int com_admob_android_ads_AdView_backgroundColor = 1;
    	
    	/**
    	 * <p>This symbol is the offset where the {@link R.attr#keywords}
    	 * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
    	 */
    	public static final int com_admob_android_ads_AdView_keywords = 3;
    	
    	/**
    	 * <p>This symbol is the offset where the {@link R.attr#testing}
    	 * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
    	 */
    	public static final int com_admob_android_ads_AdView_testing = 0;
    	
    	/**
    	 * <p>This symbol is the offset where the {@link R.attr#textColor}
    	 * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
    	 */
    	public static final int com_admob_android_ads_AdView_textColor = 2;
    	
    	/**
    	 * <p>This symbol is the offset where the {@link R.attr#refreshInterval}
    	 * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
    	 */
    	public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    	
    	/**
    	 * <p>This symbol is the offset where the {@link R.attr#isGoneWithoutAd}
    	 * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
    	 */
    	public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
    	
		public static final int[] com_admob_android_ads_AdView = {
				0x7f010000, 
				0x7f010001, 
				0x7f010002, 
				0x7f010003,	
				0x7f010004,
				0x7f010005,
				};
	}

	public static final class raw
	{
		/* following define raw references to sound files
         * located in /res/raw/
         */
		public final static int bgm			= 0x7f040000;
		public final static int button 		= 0x7f040001;
		public final static int clush 		= 0x7f040002;
		public final static int hit 		= 0x7f040003;
		public final static int hung 		= 0x7f040004;
		public final static int miss 		= 0x7f040005;
		public final static int multi		= 0x7f040006;
		public final static int start 		= 0x7f040007;
		public final static int stop 		= 0x7f040008;
	}

	/** array resources */
	public static final class array
	{
		public static final int gamesystem 		= 0x7f050000;
		public static final int gamemode 		= 0x7f050001;
		public static final int normal 			= 0x7f050002;
		public static final int survival 		= 0x7f050003;
		public static final int mission 		= 0x7f050004;
		public static final int credit 			= 0x7f050005;
	}
}
