/*
 * Holds the numeric reference codes, command-line switches and text tokens that a console
 * licensing demo uses to choose and describe calls. It also has static helpers that print inputs
 * and results. getAPINamesTable maps call names to codes, and getAPIName reverses that map through
 * getKeyFromValue, falling back to a formatted message from the package's message source when a
 * code has no name. The print methods write license, feature and error objects to standard output
 * one labelled field at a time, skipping fields whose getters return the -1 or null markers.
 * Timestamps go through convertLongDateToString for second values or convertLongVUDDateToString
 * for millisecond values, and both use getDayOfWeek and getMonthOfYear. Nothing is cached: the
 * name table is rebuilt on every call, and the only shared state is the static fields.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.ConsumableLicense;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.exception.ErrorDetails;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * This class is defined to maintain all the constants used in AutoPass demo
 * application.
 *
 */
public final class AutopassJDemoConstants {

    /**
     * PACKAGE must stay declared above MESSAGES. Static fields initialize in text order, so moving
     * this line below would pass null to getMessageSource.
     */
    private static final Package PACKAGE = AutopassJDemoConstants.class.getPackage();
    /**
     * Message source shared by all static methods. In this class it is read only by getAPIName, to
     * build the text returned for a reference number that has no name.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Reference numbers for the demo's licensing calls. They are the values stored in
     * getAPINamesTable and the numbers shown by printAPIUsage. That usage text repeats them as
     * literals, so a changed value must also be edited there. INIT_PATH is in neither place.
     */
    public static final int INIT_PATH = 1;
    public static final int SET_PRODUCT_CONTEXT = 2;
    public static final int GET_LICENSE_STATUS = 3;
    public static final int GET_LICENSE_DETAIL = 4;
    public static final int GET_LICENSES_DETAIL_SET = 5;
    /**
     * The single forms act on one feature and take a feature ID and version in printAPIUsage; the
     * _SET forms take no feature and work on the whole license set.
     */
    public static final int REPORT_LICENSE = 6;
    public static final int REPORT_LICENSE_SET = 7;
    public static final int REMOVE_LICENSE = 8;
    public static final int REMOVE_LICENSE_SET = 9;
    public static final int ADD_LICENSE = 10;
    /**
     * UI is stored in the name table as ui, but printAPIUsage prints no line for 11.
     */
    public static final int UI = 11;
    /**
     * Stored in getAPINamesTable as backupLicense and listed by printAPIUsage as
     * backUpLicenseFile, with an optional overwrite flag.
     */
    public static final int BACKUP_LICENSE = 12;

    
    /**
     * Codes 13 to 21 are all in getAPINamesTable, each under the call name printAPIUsage shows for
     * it. The product feature checks 15 to 20 take a date as MM/DD/YYYY text.
     */
    public static final int GET_LICENSE_DETAIL_DATE = 13;
    public static final int GET_EXPLICIT_FEATURES_LIST = 14;
    public static final int PROD_FTR_CANRUN = 15;
    public static final int PROD_FTR_ISEXIST = 16;
    public static final int PROD_FTR_ISEXPIRED = 17;
    public static final int PROD_FTR_ISVALIDNODE = 18;
    public static final int PROD_FTR_ISBEFORESTARTDATE = 19;
    public static final int PROD_FTR_ISOVERIDDEN = 20;
    public static final int ADD_LICENSES = 21;
    public static final int GET_ENABLED_EXPLICIT_LICENSES = 22;
    public static final int GET_ENABLED_EXPLICIT_LICENSES_ISVALIDNODE = 23;
    public static final int GET_ALL_EXPLICIT_LICENSE = 24;
    public static final int CLEAN_UP = 25;
    
    /**
     * Of the codes from 26 to 52, only 26, 27, 29, 30, 31 and 45 have names in getAPINamesTable.
     * For every other code in that range getAPIName returns the fallback message.
     */
    public static final int GET_ALL_CLOCK_TEMPERED_LICENSE_KEYS = 26;
    public static final int AUTO_DISCOVER = 27;
    public static final int LICENSE_SERVER_SUPPORTS_FEATURE = 28;
    public static final int COMMUTER_CHECK_OUT = 29;
    public static final int COMMUTER_CHECK_IN = 30;
    public static final int REMOTE_COMMUTER_CHECK_OUT = 31;
    public static final int ADD_COMMUTER_LICENSE = 32;
    public static final int ADD_COMMUTER_LICENSE_FROM_FILE = 33;
    public static final int REMOTE_COMMUTER_CHECK_IN = 34;
    public static final int REPORT_LICENSE_PER_MODE = 35;
    public static final int REPORT_LICENSE_SET_PER_MODE = 36;
    public static final int REPORT_COMMUTER_LICENSE_PER_DESCRIPTION = 37;
    public static final int REPORT_COMMUTER_LICENSE_PER_UNIQUE_ID = 38;
    public static final int REMOTE_COMMUTER_CHECKOUT_FOR_OTHER_CLIENT=39;
    public static final int GET_ERROR_CODE = 40;
     public static final int GET_ERROR_DETAILS_FOR_GIVEN_FLOW = 41;
     public static final int GET_ERROR_CODES = 42;
     public static final  int RE_ISSUE_CONCURRENT_LICENSES=43;
     public static final  int GET_LICENSE_DETAIL_WITH_CO=44;
     public static final int ADD_LICENSE_SERVERS=45;
     /**
      * SET_LICENSE_SERVERS sits among the server codes in source order but takes 56, the value
      * after SET_SEQUENCE (55). printAPIUsage likewise lists 56 right after 45.
      */
     public static final int SET_LICENSE_SERVERS=56;
     public static final int GET_LICENSE_SERVERS=46;
     public static final int VALIDATE_LICENSE_SERVERS=47;
     public static final int REMOTE_COMMUTER_CHECKIN_FOR_OTHER_CLIENT=48;
     public static final int REMOVE_LICENSE_SERVER=49;
     public static final int REMOVE_ALL_LICENSE_SERVERS=50;
     public static final int GET_ALL_CHECKED_OUT_DESCRIPTION=51;
     public static final int GET_UNIQUE_ID_PER_DESCRIPTION=52;
     public static final int GET_ALL_IMPLICIT_LICENSES_AS_ON_DATE = 53;
     public static final int GET_SEQUENCE=54;
     public static final int SET_SEQUENCE=55;
   
     /**
      * Notification codes 57 to 62 come in three groups of register, unregister-one and
      * unregister-all: first for license notifications, then for license server notifications. No
      * constant here takes 63.
      */
     public static final int REGISTER_LICENSE_NOTIFICATION = 57; 
     public static final int UNREGISTER_LICENSE_NOTIFICATION = 58; 
     public static final int UNREGISTER_ALL_LICENSE_NOTIFICATION = 59;     
     public static final int REGISTER_LICENSE_SERVER_NOTIFICATION = 60; 
     public static final int UNREGISTER_LICENSE_SERVER_NOTIFICATION = 61; 
     public static final int UNREGISTER_ALL_LICENSE_SERVER_NOTIFICATION = 62;      
     public static final int RELEASE_ALL = 64;
     public static final int SET_CLIENT_ID = 65;
     public static final int GET_CLIENT_ID = 66;
     public static final int GET_ALL_EXPLICIT_FEATURES = 67;
     /**
      * From here the codes leave the 1-to-67 sequence and use spaced values such as 100, 150, 200
      * and 300. No two operation codes in this class share a value.
      */
     public static final int FLOATING_LICENSE_CHECKOUT = 100;
     public static final int FLOATING_LICENSE_CHECKOUT_LOCK = 150;
     public static final int FLOATING_LICENSE_CHECKOUT_RELEASE = 151;
     public static final int FLOATING_LICENSE_CHECKIN = 200;
     public static final int FLOATING_LICENSE_RENEW = 300;
     public static final int COMMUTER_FEATURE_RENEW = 301;
     public static final int SET_AUTOPASS_MODE = 400;
     public static final int GET_AUTOPASS_MODE = 500;
     /**
      * GET_EXPLICIT_IMPLICIT_MAPPING is 777, out of numeric order with its neighbours. Lookups go
      * by value, so source order has no effect on them.
      */
     public static final int GET_EXPLICIT_IMPLICIT_MAPPING = 777;
     public static final int LICENSE_CHECKIN = 600;
     public static final int LICENSE_RENEW = 700;
     public static final int FLOATING_LICENSE_CHECKOUT_WITH_LOCK=800;
     public static final int COMMUTER_CHECK_OUT_WITH_LOCK=900;
     public static final int COMMUTER_LICENSE_RENEW=701;
     /**
      * Stored in getAPINamesTable as getAllInstantOnPasswords and installInstantOn. Only 1103 has
      * a line in printAPIUsage.
      */
     public static final int GET_ALL_IO_LICENSE=1103;
     public static final int INSTALL_IO=1104;
     /**
      * printAPIUsage lists 111 as the client-server time difference in milliseconds; the code has
      * no name in getAPINamesTable.
      */
     public static final int TIME_DIFFERENCE=111;
     /**
      * Stored in the name table as runAllAPI and listed by printAPIUsage as 3663.
      */
     public static final int RUN_ALL_API=3663;
     public static final int REFRESH_CLOUD=101;
     public static final int GET_META_DATA=102;
     public static final int GET_ALL_CLOUD_ID_FOR_CURRENT_CONTEXT=103;
     /**
      * DISCOVER (127) is separate from AUTO_DISCOVER (27). It appears neither in getAPINamesTable
      * nor in printAPIUsage, so getAPIName(127) yields the fallback message.
      */
     public static final int DISCOVER = 127;

    /**
     * EXIT_AUTOPASS shares the value 0 with SUCCESS and API_FAILURE, but these are different kinds
     * of value. Only EXIT_AUTOPASS is stored in getAPINamesTable, under exitAutoPass.
     */
    public static final int EXIT_AUTOPASS = 0;
    /**
     * SUCCESS and FAILURE are status values 0 and 1. Unlike the codes above they are not final, so
     * any class can reassign them at run time, and every later reader sees the new value.
     */
    public static int SUCCESS = 0;
    public static int FAILURE = 1;

    /**
     * API_SUCCESS and API_FAILURE have the opposite polarity to SUCCESS and FAILURE: here 1 means
     * success and 0 failure. A result must be compared against the pair that produced it.
     */
    public static int API_SUCCESS = 1;
    public static int API_FAILURE = 0;

    /**
     * Switches for the demo's startup command line. printUsage builds its synopsis line from these
     * four constants, so changing one also changes the help text.
     */
    public static final String CONFIG_FILE_OPT   =   "-c";
    public static final String CALLBACK_FILE_OPT = "-cb";
    public static final String LICENSE_SCHEDULER_OPT = "-ls";
    public static final String SECRET_KEY_SCHEDULER_OPT = "-ss";

    /**
     * SPACE and COLON are the separators the two date converters put between date fields. FOREVER
     * is the text both converters return for the value 900703.
     */
    public static final String QUIT              =   "quit";
    public static final String CONTINUE          =   "c";
    public static final String SPACE    		 = 	 " ";
    public static final String EMPTY_STRING    		 = 	 "";
    public static final String COLON			 =	 ":";
    public static final String FOREVER			 = 	 "Forever";
    /**
     * printAPIUsage appends NEW_LINE to its synopsis, so an empty line follows it in addition to
     * println's own line end.
     */
    public static final String NEW_LINE 		= "\n";
    public static final String QUOTE = "\"";
    public static final String HASH = "#";
    public static final String EXCL = "!";
    /**
     * LONG_DATE holds the same value, 900703, that both date converters compare against as a
     * literal. The converters do not read this field, so changing it alone leaves their output as
     * it is.
     */
    public static final long LONG_DATE = 900703;

    public static final String API_OPTION    	 = "apiOption";
    public static final String PD_FILE    	 = "pdfile";
    public static final String GUI = "-gui";
    /**
     * REF has the same text as the -r switch that printAPIUsage describes, though that help text
     * writes -r as a literal.
     */
    public static final String REF = "-r";
    
    public static final String OEM = "OEM";
    /**
     * NULL is the four-character text null, not a null reference, so it must be compared with
     * equals.
     */
    public static final String NULL = "null";
    public static final String PRINT ="print";


	/**
	 * Writes the code, message and custom message of one ErrorDetails between blank lines. The
	 * argument is not checked, so null throws NullPointerException at the first getter.
	 */
	public static void printException(ErrorDetails argError) {
        System.out.println();
        System.out.println("Error code       : " + argError.getErrorCode());
        System.out.println("Error message    : " + argError.getErrorMessage());
        System.out.println("Custom message   : " + argError.getCustomMessage());
        System.out.println();
    }


    /**
     * Turns a numeric password type into the label printLicenseObject shows. 101, 201 and 301 get
     * their concurrent-license labels, and every other value falls through the switch to the seat
     * label. For example, 201 gives COMMUTER CONCURRENT LICENSE and 7 gives SEAT_LICENSE.
     */
    private static String getLicenseType(int argLicenseType){
           
        String licenseType="SEAT_LICENSE";
        switch(argLicenseType){
                case 101:
                        return "NORMAL CONCURRENT LICENSE";
                case 201:
                    return "COMMUTER CONCURRENT LICENSE";
                case 301:
                    return "REMOTE COMMUTER CONCURRENT LICENSE";   
        }

        // Reached only when no case returned early, so every code other than 101, 201 and 301 ends
        // here.
        return licenseType;
}

    /**
     * Prints help for the startup command line. The synopsis shows -c as required in angle
     * brackets and -cb, -ls and -ss as optional in square brackets, with the two scheduler
     * switches each taking a class name and a delay.
     */
    public static void printUsage() {

        System.out.println();
        /*-cb :Refers to the call back data source class name- -ls : refers to the license scheduler class name and delay in secs.
        -ss : refers to license secret key scheduler class name and delay in secs.*/
        System.out.println("java AutopassJDemo"+SPACE+               
                " <"+SPACE+CONFIG_FILE_OPT+SPACE+"< config file >"+SPACE+">"+SPACE+
                " [" + CALLBACK_FILE_OPT + SPACE+ "<"+SPACE + "call back data source class name" +">"+SPACE+"]"+
                 "[" + SPACE + LICENSE_SCHEDULER_OPT  + SPACE+ "<"+ SPACE + "licenses scheduler class name" + " > < license scheduler delay >"+SPACE+"]"+ 
                 "[" + SPACE + SECRET_KEY_SCHEDULER_OPT + SPACE+ "<"+ SPACE + "secret key scheduler class name" + " > < secret key scheduler delay >"+SPACE+"]"                 
                 );
        // The per-switch lines spell the switches as literals, including -h, which has no constant
        // in this class.
        System.out.println();
        System.out.println("\t-c\tThe configuration file for AutopassJ.");
        System.out.println("\t-cb\tThe callback data source class name .");
        System.out.println("\t-ls\tThe license scheduler  class name and delay.");
        System.out.println("\t-ss\tThe secret key scheduler  class name and delay.");
        System.out.println("\t-h\tDisplays help message.");
        System.out.println();

    }

    /**
     * Prints the help for individual calls: a call is chosen by name, or by -r followed by a
     * reference number. The numbers are literal text, not read from the constants, and they appear
     * in a hand-kept order that is not ascending; for example, 56 follows 45 and 1103 follows 53.
     */
    public static void printAPIUsage() {

        System.out.println();
        System.out.println("Usage:"+SPACE+
                " java AutopassJDemo [AutopassJ Call Name] [-r <AutopassJ Call Reference No.>] <Parameters>"+NEW_LINE );

        System.out.println("\t-h \tDisplays Usage for Demo application.");
        System.out.println("\t-r \tUse Reference Number to invoke AutopassJ Call.");


        // 0 is listed, but 1, 11, 38, 41, 127 and 1104 have no line here, although constants exist
        // for them.
        System.out.println("AutopassJ Call Reference Numbers.");
        System.out.println("\t0\texitAutoPass  ");
        System.out.println("\t2\tsetProductContext <Product context> [Product context mode - 1-Text,2-XML ]");
        System.out.println("\t3\tgetLicenseStatus [<intNodeType> <LockParamValue>]");
        System.out.println("\t4\tgetLicenseDetail <Feature ID> <Feature version> [<intNodeType> <LockParamValue>]");
        System.out.println("\t5\tgetLicensesDetailSet [<isExplicit> 0-false,1=true] [<intNodeType> <LockParamValue>]");
        System.out.println("\t6\treportLicense <Feature ID> <Feature version> [<intNodeType> <LockParamValue>] [Include Expired Passwords]");
        System.out.println("\t7\treportLicenseSet [<intNodeType> <LockParamValue>] [Include Expired Passwords]");
        System.out.println("\t8\tremoveLicense <Feature ID> <Feature version> [<intNodeType> <LockParamValue>] ");
        System.out.println("\t9\tremoveLicenseSet [<intNodeType> <LockParamValue>]");
        System.out.println("\t10\taddLicenseFromFile <License file> ([Validation required - 0-false,1=true] OR [<intNodeType> <LockParamValue>])");
        System.out.println("\t12\tbackUpLicenseFile <Backup File> [overwrite - 0=false,1=true] ");
        System.out.println("\t13\tgetLicenseDetailForDate <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>]");

        System.out.println("\t14\tgetExplicitFeaturesList ");
        System.out.println("\t15\tproductFeatureCanRun <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>] ");
        System.out.println("\t16\tproductFeatureIsExist <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>]");
        System.out.println("\t17\tproductFeatureIsExpired <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>]");
        System.out.println("\t18\tproductFeatureIsValidNode <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>]");
        System.out.println("\t19\tproductFeatureIsBeforeStartDate <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>]");
        System.out.println("\t20\tproductFeatureIsOveridden <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType> <LockParamValue>]");
        System.out.println("\t21\taddLicenses <License file> [Validation required - 0-false,1=true] OR [<intNodeType> <LockParamValue>]");         

        System.out.println("\t22\tgetEnabledExplicitLicenses <Feature ID> <Feature version>");
        System.out.println("\t23\tgetEnabledExplicitLicensesIsValidNode <Feature ID> <Feature version>  [<intNodeType> <LockParamValue>]");
        System.out.println("\t24\tgetAllExplicitLicense <Feature ID> <Feature version>");

        System.out.println("\t25\tperformCleanup <License Key - without annotation string and within double quotes >");
        // The cleanup note for code 25 is output text only. Nothing in this class enforces it.
        System.out.println("\n\tNote:\tThis API should be used in isolation (i.e. other APIs / schedulers should not be running when this API invoked, otherwise the behavior is undefined). Also, AutoPass instance should be restarted once the cleanup is done.\n");

        System.out.println("\t26\tgetAllClockTamperedLicenseKeys [<intNodeType> <LockParamValue>]");
        System.out.println("\t27\tAuto Discover License Servers ");
        System.out.println("\t28\tLicense server support feature  <isExplicit>[0=implicit , 1=explicit ] <FeatureID> <Feature Version> <license server string> [null if no license server known]");
        System.out.println("\t29\tCommuter checkout <Description> <isExplicit> <locakType> <Lock value> <featureId> <FeatureVersion> <capacity> <Number Of Days> ");
        System.out.println("\t30\tCommuter checkin <isCheekInOnDescription> <locktype> <locak value> <description/UniqueId> ");
        System.out.println("\t31\tRemote commuter checkout <checkOutDescription> <isExplicit> <lockType> <lockValue> <featureId> <FeatureVersion> ");
        System.out.println("\t32\tAdd commuter license <ListofLicenseString> ");
        System.out.println("\t33\tAdd commuter license from file <LicenseFile> ");
        System.out.println("\t34\tremote commuter checkin <isExplicit> <lockType> <lockValue> <checkOutDescription> ");
        System.out.println("\t35\tReport license per mode <Mode> ");
        System.out.println("\t36\tReport license set per mode <Mode> ");
        System.out.println("\t37\tReport commuter license per description <includeExpiredLicenses> <lockType> <lockValue> <discription> ");  
     
        System.out.println("\t39\tRemote commuter check out for other client <Absolute file path for file which contains check out information> <Absolute file path output file> ");
        System.out.println("\t40\tGet error detail<ErrorCode>  ");
        System.out.println("\t42\tGet error details ");
        // Codes 43 and 47 show a colon-separated server entry between bars. Codes 45, 56 and 49
        // take a tilde-separated entry in which only the host name is required.
        System.out.println("\t43\t Re-Issue Licenses <isReissueOnPassedLicenseserver> <lockType> <lock value> |<8.0:localhost:8080:1:ACTIVE>|");
        System.out.println("\t44\tGet license details with checkout <lockType> <lockValue> <lockToLicense> <featureID> <featureVersion> <capacity> <noOfMinutes>");
        System.out.println("\t45\tAdd License Servers <hostname~port~protocol~version~status~order~lastpoolTime~lastAccessTime>  where only host name is mandatory.Here license server will be added to the existing configured list of license servers ");
        System.out.println("\t56\tSet License Servers <hostname~port~protocol~version~status~order~lastpoolTime~lastAccessTime>  where only host name is mandatory.Here it replaces the existing configured licenses servers.  ");
        System.out.println("\t46\tGet configured License Servers  ");  
        System.out.println("\t47\tTo vaidate Configured/Passed License server |<8.0:203.0.113.10:8080:1:ACTIVE>| ");   
        System.out.println("\t48\tRemote commuter check in for other client <Absloute file path of file which contains check in information>");    
        System.out.println("\t49\tTo remove License Servers from configuration <hostname~port~protocol~version~status~order~lastpoolTime~lastAccessTime>  where only host name is mandatory  ");   
        System.out.println("\t50\tTo remove all Licenses servers from configuration");
        System.out.println("\t51\tList all descriptions given during commuter check out");
        System.out.println("\t52\tList all Unique generated for a description during commuter check out <Description>");
        System.out.println("\t53\tgetAllImplicitLicenses <Expiration Date - MM/DD/YYYY>  [<intNodeType> <LockParamValue>]");
        System.out.println("\t1103\tgetAllInstantOnPasswords");
        System.out.println("\t55\tSets sequence in which the check out should happen.<0/1> 0- try checkout from primary-secondary order . 1 - try check out from all primaries and then try secondaries");
        System.out.println("\t54\t To get configured sequence "); 
        System.out.println("\t57\t Register license notification  ");
        System.out.println("\t58\t Unregisters license notification ");
        System.out.println("\t59\t Unregisters all license notifications  ");
        System.out.println("\t60\t Register license server notification  ");
        System.out.println("\t61\t Unregisters license server notification ");
        System.out.println("\t62\t Unregisters all license server notifications  ");
        System.out.println("\t64\t Release all floating licenses  ");
        System.out.println("\t65\t Set client ID  ");
        System.out.println("\t66\t Get client ID  ");
        System.out.println("\t100\tFloating License checkout <isExplicit> <lockType> <lockValue> <featureId> <FeatureVersion> <Capacity> <Number of minutes> ");
        System.out.println("\t200\tFloating License CheckIn <is Normal(Live) license check in>[0=Commuter , 1=Live] <isExplicit> [0=implicit , 1=explicit ] <ForceCheckIn> <lockType> <lockValue> <featureId> <FeatureVersion> ");
        System.out.println("\t300\tFloating License Renew <isExplicit> <lockType> <featureList>  ");
        System.out.println("\t400\tSet autopass mode <licenseModel> ");
        System.out.println("\t500\tGet autopass mode ");
        System.out.println("\t777\tGet Explicit Implicit Mapping");
        System.out.println("\t600\tLicense checkin <lockType> <lockValue> <licenseList> ");
        System.out.println("\t700\tLicense renew <lockType> <lockValue> <licenseList>  "); 
        System.out.println("\t301\tCommuter Feature Renew <isExplicit> <lockType> <<featureId> <FeatureVersion> <Number Of Days to renew> ....>  ");
        System.out.println("\t701\tCommuter License Renew <lockType> <lockValue> <<license> <Number Of Days to renew>....>  ");
        System.out.println("\t3663\t Run All API ");
        System.out.println("\t101\tRefresh Cloud");
        System.out.println("\t102\tgetMetaData [List of Cloud IDs] ");
        System.out.println("\t103\tgetAllCloudIDForCurrentContext");
        System.out.println("\t150\tFloating License checkout with lock <Implicit FeatureID> <Implicit FeatureVersion> <lockType> <lockValue> <CapacityToLock> <Explicit FeatureID> <Explicit FeatureVersion>");        
        System.out.println("\t151\tFloating License CheckIn with Release <lockType> <lockValue> <featureId> <FeatureVersion> <CapacityToRelease> ");
        System.out.println("\t800\tFloating License checkout with lock <lockType> <lockValue> <featureId> <FeatureVersion> <Capacity> <Number Of Days> ");
        System.out.println("\t900\tCommuter License checkout with lock <Description> <locakType> <Lock value> <featureId> <FeatureVersion> <capacity> <Number Of Days> ");
        System.out.println("\t67\tGet all explicit features"); 
        System.out.println("\t111\tTime difference between client and server in MilliSeconds"); 
        System.out.println();

    }


    /**
     * This function returns the Hashtable which
     * contains AutopassJ Function Name and Reference Number
     * @return Hashtable<String,Integer>
     */

    public static Hashtable<String,Integer> getAPINamesTable(){

        // A new table is built on every call, so a caller may change its copy freely, but each
        // getAPIName call pays for the rebuild. Keys are matched exactly, spaces and case
        // included: a name lookup for GET_ALL_EXPLICIT_FEATURES must include its leading space,
        // and Auto Discover its inner space. Every stored value is distinct, which keeps the
        // reverse lookup unambiguous.
        Hashtable<String, Integer> apiNames = new Hashtable<String, Integer>();
        apiNames.put("setProductContext",SET_PRODUCT_CONTEXT);
        apiNames.put("getLicenseStatus", GET_LICENSE_STATUS);
        apiNames.put("getLicenseDetail", GET_LICENSE_DETAIL);
        apiNames.put("getLicensesDetailSet", GET_LICENSES_DETAIL_SET);
        apiNames.put("reportLicense",REPORT_LICENSE);
        apiNames.put("reportLicenseSet", REPORT_LICENSE_SET);
        apiNames.put("removeLicense", REMOVE_LICENSE);
        apiNames.put("removeLicenseSet",REMOVE_LICENSE_SET);
        // Entries are put in no numeric order. Hashtable keeps no insertion order, so this order
        // affects nothing.
        apiNames.put("ui",UI);
        apiNames.put("backupLicense",BACKUP_LICENSE);
        apiNames.put("addLicenseFromFile", ADD_LICENSE);

        apiNames.put("installInstantOn", INSTALL_IO);
        apiNames.put("runAllAPI", RUN_ALL_API);
        apiNames.put("getLicenseDetailForDate", GET_LICENSE_DETAIL_DATE);

        apiNames.put("getExplicitFeaturesList", GET_EXPLICIT_FEATURES_LIST);
        apiNames.put("productFeatureCanRun", PROD_FTR_CANRUN);

        apiNames.put("productFeatureIsExist", PROD_FTR_ISEXIST);
        apiNames.put("productFeatureIsExpired", PROD_FTR_ISEXPIRED);
        apiNames.put("productFeatureIsValidNode", PROD_FTR_ISVALIDNODE);
        apiNames.put("productFeatureIsBeforeStartDate", PROD_FTR_ISBEFORESTARTDATE);
        apiNames.put("productFeatureIsOveridden", PROD_FTR_ISOVERIDDEN);
        apiNames.put("addLicenses", ADD_LICENSES);
        // exitAutoPass maps to 0, so getAPIName(0) returns exitAutoPass rather than the fallback
        // message.
        apiNames.put("exitAutoPass",EXIT_AUTOPASS);
        apiNames.put("Auto Discover", AUTO_DISCOVER);
        
        apiNames.put("getEnabledExplicitLicenses", GET_ENABLED_EXPLICIT_LICENSES);
        apiNames.put("Commuter Check-Out", COMMUTER_CHECK_OUT);
        apiNames.put("getEnabledExplicitLicensesIsValidNode", GET_ENABLED_EXPLICIT_LICENSES_ISVALIDNODE);
        apiNames.put("CommuterCheck-In", COMMUTER_CHECK_IN);
        apiNames.put("getAllExplicitLicense", GET_ALL_EXPLICIT_LICENSE);
        apiNames.put("Remote Check-Out", REMOTE_COMMUTER_CHECK_OUT);
        apiNames.put("performCleanup", CLEAN_UP);

        

        // Floating checkout, checkin and renew are named checkOut, checkIn and renew here, while
        // printAPIUsage lists them under 100, 200 and 300.
        apiNames.put("checkOut", FLOATING_LICENSE_CHECKOUT);
        apiNames.put("getAllClockTamperedLicenseKeys", GET_ALL_CLOCK_TEMPERED_LICENSE_KEYS);
        apiNames.put("checkIn", FLOATING_LICENSE_CHECKIN);
        apiNames.put("renew", FLOATING_LICENSE_RENEW);
        apiNames.put("getAllImplicitLicenses", GET_ALL_IMPLICIT_LICENSES_AS_ON_DATE);
        apiNames.put("getAllInstantOnPasswords",GET_ALL_IO_LICENSE);
        apiNames.put("addLicensesServers", ADD_LICENSE_SERVERS);
        apiNames.put("setLicensesServers", SET_LICENSE_SERVERS);
        apiNames.put("getExplicitImplicitMapping", GET_EXPLICIT_IMPLICIT_MAPPING);
        apiNames.put("refreshCloud", REFRESH_CLOUD);
        apiNames.put("getMetaData",GET_META_DATA);
        apiNames.put("getAllCloudIDForCurrentContext",GET_ALL_CLOUD_ID_FOR_CURRENT_CONTEXT);    
        apiNames.put("registerFloatingLicenseStatusListener", REGISTER_LICENSE_NOTIFICATION);
        apiNames.put("unregisterFloatingLicenseStatusListener", UNREGISTER_LICENSE_NOTIFICATION);
        // This key is the constant's own upper-case name rather than a camel-case call name like
        // its neighbours, and lookups by name must use it exactly.
        apiNames.put("UNREGISTER_ALL_LICENSE_NOTIFICATION", UNREGISTER_ALL_LICENSE_NOTIFICATION);
        apiNames.put("registerLicenseServerStatusListener", REGISTER_LICENSE_SERVER_NOTIFICATION);
        apiNames.put("unregisterLicenseServerStatusListener", UNREGISTER_LICENSE_SERVER_NOTIFICATION);
        apiNames.put("unregisterAllLicenseServerStatusListener", UNREGISTER_ALL_LICENSE_SERVER_NOTIFICATION);
        apiNames.put("releaseALL",RELEASE_ALL);
        apiNames.put("setClientId",SET_CLIENT_ID);        
        apiNames.put("getClientId",GET_CLIENT_ID);
        apiNames.put(" Get all explicit features", GET_ALL_EXPLICIT_FEATURES);
      
        return apiNames;

    }


    /**
     * 	This function read values from License Object and prints it.
     * 
     * @param argLicense license object
     */
    public static void printLicenseObject(License argLicense){

        // Prints the general license fields with tab-aligned labels, after two line breaks from
        // the embedded newline plus println. A field is printed only when its getter does not
        // return the absent marker: null for text, -1 for numbers and -1L for dates.
        System.out.println("\n");

        // This null check is the only guard in the method. Unlike the cast-based printers, this
        // method prints nothing but blank lines for null.
        if( argLicense != null ){

            if((argLicense.getRawLicense()) != null){
                System.out.println("\tLicense string        : " + argLicense.getRawLicense());
            }

            // The password type is shown as a getLicenseType label, not as the raw number the
            // other printers use. For example, 101 prints NORMAL CONCURRENT LICENSE.
            if((argLicense.getPasswordType()) != -1){
                System.out.println("\tPassword type         : " + getLicenseType(argLicense.getPasswordType()));
            }

            if((argLicense.getFeatureID()) != -1){
                System.out.println("\tFeature ID            : " + argLicense.getFeatureID());
            }

            if((argLicense.getFeatureVersion()) != null){
                System.out.println("\tFeature version       : " + argLicense.getFeatureVersion());
            }

            if((argLicense.getFeatureDescription()) != null){
                System.out.println("\tFeature description   : " + argLicense.getFeatureDescription());
            }

            if((argLicense.getProductNumber()) != null){
                System.out.println("\tProduct number        : " + argLicense.getProductNumber());
            }

            if((argLicense.getIPAddress()) != null){
                System.out.println("\tIP address            : " + argLicense.getIPAddress());
            }

            if((argLicense.getLTU()) != -1){
                System.out.println("\tLTU                   : " + argLicense.getLTU());
            }

            if((argLicense.getCapacity()) != -1){
                System.out.println("\tAvailable Capacity    : " + argLicense.getCapacity());
            }

            // Locked capacity uses a greater-than-zero test instead of the -1 marker, so 0 is left
            // out here. printTrackerObject and the consumable printers do print 0 for actual
            // capacity.
            if((argLicense.getActualCapacity()) > 0){
                System.out.println("\tLocked Capacity       : " + argLicense.getActualCapacity());
            }

            // The locking node type is printed as its raw number, with no label lookup.
            if((argLicense.getLockedType()) != -1){
                System.out.println("\tNode type(Locking)    : " + argLicense.getLockedType());
            }

            // Start and expiry dates are treated as seconds. The -1L guard means the converter's
            // empty-text branch is not reached from here, but 900703 still prints as Forever.
            if((argLicense.getExtStartDate()) != -1L){
                System.out.println("\tFuture date           : " + convertLongDateToString(argLicense.getExtStartDate()));
            }

            if((argLicense.getExtExpiryDate()) != -1L){
                System.out.println("\tExpiration date       : " + convertLongDateToString(argLicense.getExtExpiryDate()));
            }

            // Instant-on duration and remaining days are printed as plain numbers, not passed
            // through a date converter.
            if((argLicense.getIODuration()) != -1){
                System.out.println("\tInstant on duration   : " + argLicense.getIODuration());
            }

            if((argLicense.getIODaysRemaining()) != -1){
                System.out.println("\tIO days remaining     : " + argLicense.getIODaysRemaining());
            }

            if((argLicense.getHostID()) != null){
                System.out.println("\tHost ID               : " + argLicense.getHostID());
            }

            if((argLicense.getDeviceID()) != null){
                // getDeviceID is shown under the label Disk ID.
                System.out.println("\tDisk ID               : " + argLicense.getDeviceID());
            }

            if((argLicense.getMACAdd()) != null){
                System.out.println("\tMAC address           : " + argLicense.getMACAdd());
            }

            if((argLicense.getAnnotation()) != null){
                System.out.println("\tAnnotation            : " + argLicense.getAnnotation());
            }

            // Created time and instant-on start date also go through the seconds converter.
            if((argLicense.getCreatedTime()) != -1){
                System.out.println("\tCreated time          : " + convertLongDateToString(argLicense.getCreatedTime()));
            }

            if((argLicense.getIOStartDate()) != -1){
                System.out.println("\tInstant on start date : " + convertLongDateToString(argLicense.getIOStartDate()));
            }
        }

        System.out.println();

    }


	/**
	 *	This function read values from Feature Object and prints it.
	 * @param argFeature Feature object.
	 */

    public static void printFeatureObject(Feature argFeature){

    	// Prints a feature's ID and version after an empty line, skipping an ID of -1 and a null
    	// version. argFeature itself is not checked, so null throws NullPointerException at the
    	// first getter.
    	System.out.println(EMPTY_STRING);
    	if((argFeature.getFeatureID()) != -1){
            System.out.println("\t Feature Id        : " + argFeature.getFeatureID());
        }
    	if((argFeature.getFeatureVersion()) != null){
            System.out.println("\t Feature Version   : " + argFeature.getFeatureVersion());
        }

    	System.out.println();

    }
    /**
     * Prints a license with the tracker fields, which add last consumption and actual capacity to
     * the general set. A FloatingLicense or TrackerLicense is printed directly through a cast; the
     * assignment shows FloatingLicense is assignable to TrackerLicense. Any other License, and
     * null because instanceof is false for null, is passed to the TrackerLicense constructor and
     * the new object is printed.
     */
    public static void printTrackerObject(License argLicense) {

        TrackerLicense trackerObj = null;
        if (argLicense instanceof FloatingLicense) {
            
            // FloatingLicense is tested first. This branch and the next both only cast, so their
            // order changes nothing for objects of either class.
            trackerObj = (FloatingLicense)argLicense;
        }
        else if (argLicense instanceof TrackerLicense) {
            trackerObj = (TrackerLicense) argLicense;
        }
        else {
            // The wrapper is used only for printing and is not returned to the caller.
            trackerObj = new TrackerLicense(argLicense);
        }

        if ((trackerObj.getRawLicense()) != null) {
            System.out.println("\tLicense string        : " + trackerObj.getRawLicense());
        }

        if ((trackerObj.getPasswordType()) != -1) {
            // Unlike printLicenseObject, the password type here is printed as its raw number.
            System.out.println("\tPassword type         : " + trackerObj.getPasswordType());
        }

        if ((trackerObj.getFeatureID()) != -1) {
            System.out.println("\tFeature ID            : " + trackerObj.getFeatureID());
        }

        if ((trackerObj.getFeatureVersion()) != null) {
            System.out.println("\tFeature version       : " + trackerObj.getFeatureVersion());
        }

        if ((trackerObj.getFeatureDescription()) != null) {
            System.out.println("\tFeature description   : " + trackerObj.getFeatureDescription());
        }

        if ((trackerObj.getProductNumber()) != null) {
            System.out.println("\tProduct number        : " + trackerObj.getProductNumber());
        }

        if ((trackerObj.getIPAddress()) != null) {
            System.out.println("\tIP address            : " + trackerObj.getIPAddress());
        }
        
        if ((trackerObj.getLTU()) != -1) {
            System.out.println("\tLTU                   : " + trackerObj.getLTU());
        }

        if ((trackerObj.getLockedType()) != -1) {
            System.out.println("\tNode type(Locking)    : " + trackerObj.getLockedType());
        }

        if ((trackerObj.getExtStartDate()) != -1L) {
            System.out.println("\tFuture date           : "
                    + convertLongDateToString(trackerObj.getExtStartDate()));
        }

        if ((trackerObj.getExtExpiryDate()) != -1L) {
            System.out.println("\tExpiration date       : "
                    + convertLongDateToString(trackerObj.getExtExpiryDate()));
        }

        if ((trackerObj.getIODuration()) != -1) {
            System.out.println("\tInstant on duration   : " + trackerObj.getIODuration());
        }

        if ((trackerObj.getIODaysRemaining()) != -1) {
            System.out.println("\tIO days remaining      : " + trackerObj.getIODaysRemaining());
        }

        if ((trackerObj.getHostID()) != null) {
            System.out.println("\tHost ID               : " + trackerObj.getHostID());
        }

        if ((trackerObj.getDeviceID()) != null) {
            System.out.println("\tDisk ID               : " + trackerObj.getDeviceID());
        }

        if ((trackerObj.getMACAdd()) != null) {
            System.out.println("\tMAC address           : " + trackerObj.getMACAdd());
        }

        if ((trackerObj.getAnnotation()) != null) {
            System.out.println("\tAnnotation            : " + trackerObj.getAnnotation());
        }

        if ((trackerObj.getCreatedTime()) != -1) {
            System.out.println("\tCreated time          : "
                    + convertLongDateToString(trackerObj.getCreatedTime()));
        }

        if ((trackerObj.getIOStartDate()) != -1) {
            System.out.println("\tInstant on start date : "
                    + convertLongDateToString(trackerObj.getIOStartDate()));
        }

        // Last consumption is read as milliseconds and goes through convertLongVUDDateToString.
        // The other dates in this method are seconds.
        if ((trackerObj.getTimeOfLastConsumption()) != -1) {
            System.out.println("\tLast Consumption      : "
                    + convertLongVUDDateToString(trackerObj.getTimeOfLastConsumption()));
        }

        // Only -1 hides this field, so an actual capacity of 0 is printed.
        if ((trackerObj.getActualCapacity()) != -1) {
            System.out.println("\tActual Capacity       : "
                    + trackerObj.getActualCapacity());
        }

        
        // Available capacity is printed after actual capacity, the reverse of printLicenseObject,
        // which prints available before locked.
        if ((trackerObj.getCapacity()) != -1) {
            System.out.println("\tAvailable Capacity    : " + trackerObj.getCapacity());
        }

        System.out.println();
    }
    
    /**
     * Prints a VUDLicense with the tracker fields in the same order, plus peak consumption and
     * start minute capacity. The cast is unchecked, so a License of another class throws
     * ClassCastException before anything is printed. Null passes the cast and fails at the first
     * getter.
     */
    public static void printVUDLicenseDetails(License argLicense) {

        VUDLicense vudObj = (VUDLicense) argLicense;

        if ((vudObj.getRawLicense()) != null) {
            System.out.println("\tLicense string        : " + vudObj.getRawLicense());
        }

        if ((vudObj.getPasswordType()) != -1) {
            System.out.println("\tPassword type         : " + vudObj.getPasswordType());
        }

        if ((vudObj.getFeatureID()) != -1) {
            System.out.println("\tFeature ID            : " + vudObj.getFeatureID());
        }

        if ((vudObj.getFeatureVersion()) != null) {
            System.out.println("\tFeature version       : " + vudObj.getFeatureVersion());
        }

        if ((vudObj.getFeatureDescription()) != null) {
            System.out.println("\tFeature description   : " + vudObj.getFeatureDescription());
        }

        if ((vudObj.getProductNumber()) != null) {
            System.out.println("\tProduct number        : " + vudObj.getProductNumber());
        }
        
        if ((vudObj.getIPAddress()) != null) {
            System.out.println("\tIP address            : " + vudObj.getIPAddress());
        }
        
        if ((vudObj.getLTU()) != -1) {
            System.out.println("\tLTU                   : " + vudObj.getLTU());
        }

        if ((vudObj.getLockedType()) != -1) {
            System.out.println("\tNode type(Locking)    : " + vudObj.getLockedType());
        }

        if ((vudObj.getExtStartDate()) != -1L) {
            System.out.println("\tFuture date           : "
                    + convertLongDateToString(vudObj.getExtStartDate()));
        }

        if ((vudObj.getExtExpiryDate()) != -1L) {
            System.out.println("\tExpiration date       : "
                    + convertLongDateToString(vudObj.getExtExpiryDate()));
        }

        if ((vudObj.getIODuration()) != -1) {
            System.out.println("\tInstant on duration   : " + vudObj.getIODuration());
        }

        if ((vudObj.getIODaysRemaining()) != -1) {
            System.out.println("\tIO days remaining      : " + vudObj.getIODaysRemaining());
        }

        if ((vudObj.getHostID()) != null) {
            System.out.println("\tHost ID               : " + vudObj.getHostID());
        }

        if ((vudObj.getDeviceID()) != null) {
            System.out.println("\tDisk ID               : " + vudObj.getDeviceID());
        }

        if ((vudObj.getMACAdd()) != null) {
            System.out.println("\tMAC address           : " + vudObj.getMACAdd());
        }

        if ((vudObj.getAnnotation()) != null) {
            System.out.println("\tAnnotation            : " + vudObj.getAnnotation());
        }

        if ((vudObj.getCreatedTime()) != -1) {
            System.out.println("\tCreated time          : "
                    + convertLongDateToString(vudObj.getCreatedTime()));
        }

        if ((vudObj.getIOStartDate()) != -1) {
            System.out.println("\tInstant on start date : "
                    + convertLongDateToString(vudObj.getIOStartDate()));
        }

        // This value is also in milliseconds. Using convertLongDateToString here would multiply it
        // by 1000 a second time and print a far-future date.
        if ((vudObj.getTimeOfLastConsumption()) != -1) {
            System.out.println("\tLast Consumption      : "
                    + convertLongVUDDateToString(vudObj.getTimeOfLastConsumption()));
        }

        if ((vudObj.getActualCapacity()) != -1) {
            System.out.println("\tActual Capacity       : "
                    + vudObj.getActualCapacity());
        }

        
        if ((vudObj.getCapacity()) != -1) {
            System.out.println("\tAvailable Capacity    : " + vudObj.getCapacity());
        }

        // These two getters are called through the VUDLicense reference, so the cast at the top is
        // needed for them to compile.
        if ((vudObj.getPeakConsumption()) != -1) {
            System.out.println("\tPeak Consumption      : " + vudObj.getPeakConsumption());
        }
        if ((vudObj.getStartMinuteCapacity()) != -1) {
            System.out.println("\tStart Minute Capacity : " + vudObj.getStartMinuteCapacity());
        }

        System.out.println();
    }
    
    /**
     * Prints a ConsumableLicense with the same fields, order and tests as printTrackerObject. The
     * cast is unchecked: another License class throws ClassCastException, and null fails at the
     * first getter.
     */
    public static void printConsumableLicensDetails(License argLicense) {
        
        ConsumableLicense conObj = (ConsumableLicense) argLicense;

        // printTrackerObject and printVUDLicenseDetails do not print this opening empty line.
        System.out.println(EMPTY_STRING);

        if ((conObj.getRawLicense()) != null) {
            System.out.println("\tLicense string        : " + conObj.getRawLicense());
        }

        if ((conObj.getPasswordType()) != -1) {
            System.out.println("\tPassword type         : " + conObj.getPasswordType());
        }

        if ((conObj.getFeatureID()) != -1) {
            System.out.println("\tFeature ID            : " + conObj.getFeatureID());
        }

        if ((conObj.getFeatureVersion()) != null) {
            System.out.println("\tFeature version       : " + conObj.getFeatureVersion());
        }

        if ((conObj.getFeatureDescription()) != null) {
            System.out.println("\tFeature description   : " + conObj.getFeatureDescription());
        }
        
        if ((conObj.getProductNumber()) != null) {
            System.out.println("\tProduct number        : " + conObj.getProductNumber());
        }

        if ((conObj.getIPAddress()) != null) {
            System.out.println("\tIP address            : " + conObj.getIPAddress());
        }

        if ((conObj.getLTU()) != -1) {
            System.out.println("\tLTU                   : " + conObj.getLTU());
        }


        if ((conObj.getLockedType()) != -1) {
            System.out.println("\tNode type(Locking)    : " + conObj.getLockedType());
        }

        if ((conObj.getExtStartDate()) != -1L) {
            System.out.println("\tFuture date           : "
                    + convertLongDateToString(conObj.getExtStartDate()));
        }
        
        if ((conObj.getExtExpiryDate()) != -1L) {
            System.out.println("\tExpiration date       : "
                            + convertLongDateToString(conObj.getExtExpiryDate()));
        }
        
        if ((conObj.getIODuration()) != -1) {
            System.out.println("\tInstant on duration   : " + conObj.getIODuration());
        }
        
        if ((conObj.getIODaysRemaining()) != -1) {
            System.out.println("\tIO days remaining      : " + conObj.getIODaysRemaining());
        }
        
        if ((conObj.getHostID()) != null) {
            System.out.println("\tHost ID               : " + conObj.getHostID());
        }
        
        if ((conObj.getDeviceID()) != null) {
            System.out.println("\tDisk ID               : " + conObj.getDeviceID());
        }

        if ((conObj.getMACAdd()) != null) {
            System.out.println("\tMAC address           : " + conObj.getMACAdd());
        }

        if ((conObj.getAnnotation()) != null) {
            System.out.println("\tAnnotation            : " + conObj.getAnnotation());
        }

        if ((conObj.getCreatedTime()) != -1) {
            System.out.println("\tCreated time          : "
                    + convertLongDateToString(conObj.getCreatedTime()));
        }

        if ((conObj.getIOStartDate()) != -1) {
            System.out.println("\tInstant on start date : "
                    + convertLongDateToString(conObj.getIOStartDate()));
        }

        // Last consumption is converted as milliseconds; the dates above it are converted as
        // seconds.
        if ((conObj.getTimeOfLastConsumption()) != -1) {
            System.out.println("\tLast Consumption      : "
                    + convertLongVUDDateToString(conObj.getTimeOfLastConsumption()));
        }

        if ((conObj.getActualCapacity()) != -1) {
            System.out.println("\tActual Capacity       : "
                    + conObj.getActualCapacity());
        }

        if ((conObj.getCapacity()) != -1) {
            System.out.println("\tAvailable Capacity    : " + conObj.getCapacity());
        }

        System.out.println();
    }

    /**
     *  This function converts date value in seconds from long to String (DAY MONTH DATE HH:MM:SS YEAR)
     *
     * @param argDate long date value
     * @return String The formatted date
     */
    public static String convertLongDateToString(long argDate){

        // Two markers are checked before any conversion: -1 gives EMPTY_STRING and 900703 gives
        // FOREVER. Otherwise the fields are joined as weekday, month, day, H:M:S and year in the
        // default time zone, with no zero padding. For example, 0 in a UTC default zone gives Thu
        // Jan 1 0:0:0 1970.
        String stringDate = null;
        if( argDate == -1L ){
            stringDate=EMPTY_STRING;
        }
        else if( argDate == 900703 ){
            stringDate=FOREVER;
        }
        else{
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // The factor 1000 turns seconds into the milliseconds Date expects;
            // convertLongVUDDateToString is the variant without it. The product only fits a long
            // for inputs up to Long.MAX_VALUE / 1000.
            gregorianCalendar.setTime(new Date( argDate*1000 ));
            // Hour comes from HOUR_OF_DAY (0 to 23). Month names come from getMonthOfYear because
            // Calendar.MONTH counts from 0.
            stringDate = "" + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK)) +
            SPACE+ getMonthOfYear(gregorianCalendar.get(Calendar.MONTH)) +
            SPACE+ gregorianCalendar.get(Calendar.DATE) +
            SPACE + gregorianCalendar.get(Calendar.HOUR_OF_DAY)
            + COLON + gregorianCalendar.get(Calendar.MINUTE)
            + COLON + gregorianCalendar.get(Calendar.SECOND)
            + SPACE +gregorianCalendar.get(Calendar.YEAR);

        }
        return stringDate;
    }
    
    /**
     * Uses the same markers and layout as convertLongDateToString, but the input is already in
     * milliseconds and goes straight to Date. For example, 86400000 in a UTC default zone gives
     * Fri Jan 2 0:0:0 1970. The marker 900703 is compared against the millisecond value, so a
     * timestamp of exactly 900703 ms prints Forever rather than a date.
     */
    public static String convertLongVUDDateToString(long argDate){

        String stringDate = null;
        if( argDate == -1L ){
            stringDate=EMPTY_STRING;
        }
        else if( argDate == 900703 ){
            stringDate=FOREVER;
        }
        else{
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(new Date( argDate ));
            stringDate = "" + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK)) +
            SPACE+ getMonthOfYear(gregorianCalendar.get(Calendar.MONTH)) +
            SPACE+ gregorianCalendar.get(Calendar.DATE) +
            SPACE + gregorianCalendar.get(Calendar.HOUR_OF_DAY)
            + COLON + gregorianCalendar.get(Calendar.MINUTE)
            + COLON + gregorianCalendar.get(Calendar.SECOND)
            + SPACE +gregorianCalendar.get(Calendar.YEAR);

        }
        return stringDate;
    }

    /**
     * 	This function returns String date(Day Of Week) value from integer
     * Sunday=1,Monday=2,...... etc.
     *
     * @param dayOfWeek
     * @return String The String representation of DAY_OF_WEEK
     */

    private static String getDayOfWeek(int dayOfWeek){

        // Called only with Calendar.DAY_OF_WEEK from the two converters, and a GregorianCalendar
        // returns that field within these seven cases. Any other number returns the initial empty
        // text.
        String strDayOfWeek="";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                strDayOfWeek = "Sun";
                break;
            case Calendar.MONDAY:
                strDayOfWeek = "Mon";
                break;
            case Calendar.TUESDAY:
                strDayOfWeek = "Tue";
                break;
            case Calendar.WEDNESDAY:
                strDayOfWeek = "Wed";
                break;
            case Calendar.THURSDAY:
                strDayOfWeek = "Thu";
                break;
            case Calendar.FRIDAY:
                strDayOfWeek = "Fri";
                break;
            case Calendar.SATURDAY:
                strDayOfWeek = "Sat";
                break;
        }

        return strDayOfWeek;

    }

    /**
     * 	This function returns String date(Month Of Year) value from integer
     * January=0,February=1,......etc.
     *
     * @param monthOfYear
     * @return String The String representation of MONTH
     */

    private static String getMonthOfYear(int monthOfYear){

        // Called with Calendar.MONTH from the two converters, so a GregorianCalendar value always
        // hits one of these twelve cases; for example, 11 returns Dec. Any other number returns
        // the initial empty text.
        String strMonthOfYear="";
        switch (monthOfYear) {
        case Calendar.JANUARY:
            strMonthOfYear = "Jan";
            break;
        case Calendar.FEBRUARY:
            strMonthOfYear = "Feb";
            break;
        case Calendar.MARCH:
            strMonthOfYear = "Mar";
            break;
        case Calendar.APRIL:
            strMonthOfYear = "Apr";
            break;
        case Calendar.MAY:
            strMonthOfYear = "May";
            break;
        case Calendar.JUNE:
            strMonthOfYear = "Jun";
            break;
        case Calendar.JULY:
            strMonthOfYear = "Jul";
            break;
        case Calendar.AUGUST:
            strMonthOfYear = "Aug";
            break;
        case Calendar.SEPTEMBER:
            strMonthOfYear = "Sep";
            break;
        case Calendar.OCTOBER:
            strMonthOfYear = "Oct";
            break;
        case Calendar.NOVEMBER:
            strMonthOfYear = "Nov";
            break;
        case Calendar.DECEMBER:
            strMonthOfYear = "Dec";
            break;
        }

        return strMonthOfYear;
    }


	/**
	 * This function returns AutopassJ Function Name from Reference Number.
	 * @param argApiNumber
	 * @return String AutopassJ Function Name
	 */

    public static String getAPIName(int argApiNumber){

        // Boxes the number and scans a freshly built name table for it; for example, 21 gives
        // addLicenses. For 1 (INIT_PATH), which is not in the table, the result is the MESSAGES
        // text for the key info.api.not.exixts, formatted with the number.
        String apiName = getKeyFromValue(getAPINamesTable(),new Integer(argApiNumber));
        if(apiName == null){
        	apiName = MESSAGES.getFormattedMessage("info.api.not.exixts",argApiNumber);
        }
        return apiName;
    }


    /**
     * This function returns Key of Hashtable
     * if Hashtable and value passed.(i.e. get Key From Value)
     * @param hashTable
     * @param argValue
     * @return String
     */

   public static String getKeyFromValue(Hashtable<String, Integer> hashTable,Integer argValue){
    	// A linear scan that returns the first key whose value equals argValue, or null when none
    	// does. With duplicate values, the key returned depends on the Hashtable's enumeration
    	// order. A null argValue matches nothing because equals(null) is false, and a null table
    	// throws NullPointerException.
    	String key = null;
    	String tempKey="";
    	Enumeration<String> enu = hashTable.keys();
    	while(enu.hasMoreElements() ) {
    		tempKey = enu.nextElement();
    		// get does not return null here, because each key comes from the table's own
    		// enumeration and Hashtable stores no null values.
    		if( hashTable.get(tempKey).equals(argValue) ){
    			key = tempKey;
    			// Stopping at the first match ends the scan early. In getAPINamesTable every value
    			// is distinct, so the first match is the only one.
    			break;
    		}
    	}
    	return key;
    }
   
   /**
    * Prints a ConsumableLicense with the same fields, order and tests as
    * printConsumableLicensDetails, including the opening empty line. The unchecked cast throws
    * ClassCastException for other License classes, and null fails at the first getter.
    */
   public static void printLCLicenseDetailsSet(License argLicense){

       ConsumableLicense conObj = (ConsumableLicense)argLicense;
       
       System.out.println("");

        if((conObj.getRawLicense()) != null){
            System.out.println("\tLicense string        : " + conObj.getRawLicense());
        }

        if((conObj.getPasswordType()) != -1){
            System.out.println("\tPassword type         : " + conObj.getPasswordType());
        }

        if((conObj.getFeatureID()) != -1){
            System.out.println("\tFeature ID            : " + conObj.getFeatureID());
        }

        if((conObj.getFeatureVersion()) != null){
            System.out.println("\tFeature version       : " + conObj.getFeatureVersion());
        }

        if((conObj.getFeatureDescription()) != null){
            System.out.println("\tFeature description   : " + conObj.getFeatureDescription());
        }

        if((conObj.getProductNumber()) != null){
            System.out.println("\tProduct number        : " + conObj.getProductNumber());
        }
        
        if((conObj.getIPAddress()) != null){
            System.out.println("\tIP address            : " + conObj.getIPAddress());
        }
        
        if((conObj.getLTU()) != -1){
            System.out.println("\tLTU                   : " + conObj.getLTU());
        }

        if((conObj.getLockedType()) != -1){
            System.out.println("\tNode type(Locking)    : " + conObj.getLockedType());
        }

        if((conObj.getExtStartDate()) != -1L){
            System.out.println("\tFuture date           : " + convertLongDateToString(conObj.getExtStartDate()));
        }

        if((conObj.getExtExpiryDate()) != -1L){
            System.out.println("\tExpiration date       : " + convertLongDateToString(conObj.getExtExpiryDate()));
        }

        if((conObj.getIODuration()) != -1){
            System.out.println("\tInstant on duration   : " + conObj.getIODuration());
        }

        if((conObj.getIODaysRemaining()) != -1){
            System.out.println("\tIO days remaining      : " + conObj.getIODaysRemaining());
        }

        if((conObj.getHostID()) != null){
            System.out.println("\tHost ID               : " + conObj.getHostID());
        }

        if((conObj.getDeviceID()) != null){
            System.out.println("\tDisk ID               : " + conObj.getDeviceID());
        }

        if((conObj.getMACAdd()) != null){
            System.out.println("\tMAC address           : " + conObj.getMACAdd());
        }

        if((conObj.getAnnotation()) != null){
            System.out.println("\tAnnotation            : " + conObj.getAnnotation());
        }

        if((conObj.getCreatedTime()) != -1){
            System.out.println("\tCreated time          : " + convertLongDateToString(conObj.getCreatedTime()));
        }

        if((conObj.getIOStartDate()) != -1){
            System.out.println("\tInstant on start date : " + convertLongDateToString(conObj.getIOStartDate()));
        }
        
        // As in the other consumption printers, last consumption is converted as milliseconds
        // while the dates above it are converted as seconds.
        if ((conObj.getTimeOfLastConsumption()) != -1) {
            System.out.println("\tLast Consumption      : "
                    + convertLongVUDDateToString(conObj.getTimeOfLastConsumption()));
        }

        if ((conObj.getActualCapacity()) != -1) {
            System.out.println("\tActual Capacity       : "
                    + conObj.getActualCapacity());
        }
        
        if ((conObj.getCapacity()) != -1) {
            System.out.println("\tAvailable Capacity    : " + conObj.getCapacity());
        }
        System.out.println();

    }

}
