package com.lorrono.kongunaduhospital;

public final class R {

    public static final class anim {
        public static final int left_to_right = 2130771993;
        public static final int right_to_left = 2130771994;
        public static final int slide_in_left1 = 2130771995;
        public static final int slide_in_right1 = 2130771996;
        public static final int slide_out_left1 = 2130771997;
        public static final int slide_out_right1 = 2130771998;

        private anim() {
        }
    }

    public static final class attr {
        public static final int civ_border_color = 2130903127;
        public static final int civ_border_overlay = 2130903128;
        public static final int civ_border_width = 2130903129;
        public static final int civ_fill_color = 2130903130;

        private attr() {
        }
    }

    public static final class color {
        public static final int blue_bg = 2131034145;
        public static final int blue_status = 2131034146;
        public static final int green = 2131034174;
        public static final int red = 2131034199;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int booking_txt_height = 2131099731;
        public static final int header_height = 2131099741;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int age = 2131165263;
        public static final int app_logo = 2131165264;
        public static final int app_notificationlogo = 2131165265;
        public static final int arrow1 = 2131165266;
        public static final int arrow2 = 2131165267;
        public static final int baseline_report = 2131165268;
        public static final int bg_blue = 2131165269;
        public static final int bg_green = 2131165270;
        public static final int bg_login = 2131165271;
        public static final int book_app = 2131165272;
        public static final int buliding_one = 2131165281;
        public static final int buliding_three = 2131165282;
        public static final int buliding_two = 2131165283;
        public static final int buttoncolor = 2131165284;
        public static final int cal = 2131165285;
        public static final int cal_txt = 2131165286;
        public static final int call_us = 2131165287;
        public static final int check_app = 2131165288;
        public static final int clock = 2131165289;
        public static final int close = 2131165290;
        public static final int combo_txt = 2131165291;
        public static final int custom_ratingbar = 2131165311;
        public static final int date = 2131165312;
        public static final int diagonsisdetails = 2131165313;
        public static final int discharge = 2131165314;
        public static final int doctor_box = 2131165315;
        public static final int edit_bg1 = 2131165316;
        public static final int editroundtext = 2131165317;
        public static final int fade_red = 2131165318;
        public static final int header_bg = 2131165321;
        public static final int help_bg_btn = 2131165322;
        public static final int home = 2131165323;
        public static final int ic_launcher = 2131165324;
        public static final int ic_notifications_new = 2131165325;
        public static final int ic_notifications_none = 2131165326;
        public static final int img_appointment = 2131165327;
        public static final int img_appointment_new = 2131165328;
        public static final int img_callus_new = 2131165329;
        public static final int img_diabetic_m = 2131165330;
        public static final int img_doc = 2131165331;
        public static final int img_doc_new = 2131165332;
        public static final int img_feedback = 2131165333;
        public static final int img_feedback_new = 2131165334;
        public static final int img_help = 2131165335;
        public static final int img_mail = 2131165336;
        public static final int img_phone = 2131165337;
        public static final int img_plus = 2131165338;
        public static final int img_prescriptions = 2131165339;
        public static final int img_prescriptions_new = 2131165340;
        public static final int img_reachus = 2131165341;
        public static final int img_report = 2131165342;
        public static final int img_report_new = 2131165343;
        public static final int img_search = 2131165344;
        public static final int img_summary = 2131165345;
        public static final int img_summary_new = 2131165346;
        public static final int in_patient = 2131165347;
        public static final int intro_btn = 2131165348;
        public static final int large_drop = 2131165349;
        public static final int login_btn = 2131165350;
        public static final int logo1 = 2131165351;
        public static final int logo2 = 2131165352;
        public static final int mail = 2131165353;
        public static final int marker_icon = 2131165354;
        public static final int menu_icon = 2131165355;
        public static final int menu_icon_new = 2131165356;
        public static final int messages = 2131165357;
        public static final int new_cal = 2131165358;
        public static final int new_status = 2131165359;
        public static final int notification_logo = 2131165368;
        public static final int notification_logo_new = 2131165369;
        public static final int nurse_box = 2131165374;
        public static final int orange = 2131165375;
        public static final int out_patient = 2131165376;
        public static final int phone = 2131165377;
        public static final int prescriptiondetails = 2131165378;
        public static final int profile_pg = 2131165379;
        public static final int r_one = 2131165380;
        public static final int r_two = 2131165381;
        public static final int red = 2131165382;
        public static final int remarks = 2131165383;
        public static final int reportdetails = 2131165384;
        public static final int right_arrow = 2131165385;
        public static final int select_box = 2131165386;
        public static final int slected_star_icon = 2131165387;
        public static final int small_dropdown = 2131165388;
        public static final int small_header_icon = 2131165389;
        public static final int splash = 2131165390;
        public static final int star = 2131165391;
        public static final int star1 = 2131165392;
        public static final int stare = 2131165393;
        public static final int sub = 2131165394;
        public static final int sub_bg = 2131165395;
        public static final int tec = 2131165396;
        public static final int test_analysis = 2131165397;
        public static final int testanalysis = 2131165399;
        public static final int testanalysis_new = 2131165400;
        public static final int txt = 2131165403;
        public static final int unslected_star_icon = 2131165404;
        public static final int user_small_icon = 2131165405;
        public static final int visit = 2131165406;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ButtonRetryError = 2131230721;
        public static final int ImageRemove = 2131230724;
        public static final int LayourReachUs = 2131230725;
        public static final int LayoutAppointment = 2131230726;
        public static final int LayoutCallUs = 2131230727;
        public static final int LayoutFeedback = 2131230728;
        public static final int LayoutPrescription = 2131230729;
        public static final int LayoutReport = 2131230730;
        public static final int LayoutSummary = 2131230731;
        public static final int LayoutTestAnalysis = 2131230732;
        public static final int RelativeLayoutP_1 = 2131230734;
        public static final int Report_image = 2131230735;
        public static final int Report_imageTest = 2131230736;
        public static final int TextViewsno = 2131230739;
        public static final int TypeofInsulin = 2131230740;
        public static final int View01 = 2131230741;
        public static final int WinnerHeaderTitle = 2131230742;
        public static final int btnAdd = 2131230805;
        public static final int btnClose = 2131230806;
        public static final int btnDiabeticManagementList = 2131230807;
        public static final int btnDownload = 2131230808;
        public static final int btnInPatientList = 2131230809;
        public static final int btnOneTimeRefferal = 2131230810;
        public static final int btnOutPatientList = 2131230811;
        public static final int btnPrescription1 = 2131230812;
        public static final int btnPrescription2 = 2131230813;
        public static final int btnSubmit = 2131230814;
        public static final int btnUrgentreferral = 2131230815;
        public static final int btndailyapts = 2131230816;
        public static final int btndirectappointments = 2131230817;
        public static final int btnipmedici = 2131230818;
        public static final int btnsend = 2131230819;
        public static final int buttonApntDoctor = 2131230820;
        public static final int buttonAppnt = 2131230821;
        public static final int buttonHomePage = 2131230822;
        public static final int buttonReport = 2131230824;
        public static final int buttonTryAgain = 2131230825;
        public static final int button_appointment = 2131230826;
        public static final int button_download = 2131230827;
        public static final int button_login_Otp = 2131230828;
        public static final int button_login_doctor = 2131230829;
        public static final int button_login_patient = 2131230830;
        public static final int button_submit = 2131230831;
        public static final int buttonhelp1 = 2131230832;
        public static final int buttonhelp2 = 2131230833;
        public static final int close = 2131230838;
        public static final int content = 2131230840;
        public static final int details = 2131230847;
        public static final int editText_OTPpwd = 2131230850;
        public static final int editText_UsernameP = 2131230851;
        public static final int editText_pwdD = 2131230852;
        public static final int editText_search = 2131230853;
        public static final int editText_usernameD = 2131230854;
        public static final int editValueInsulin = 2131230855;
        public static final int editfeedback = 2131230857;
        public static final int edtmsg = 2131230858;
        public static final int expense = 2131230862;
        public static final int expenseItem = 2131230863;
        public static final int expenseList = 2131230864;
        public static final int first = 2131230865;
        public static final int header = 2131230869;
        public static final int header1 = 2131230870;
        public static final int headerLayout = 2131230871;
        public static final int image1 = 2131230880;
        public static final int image2 = 2131230881;
        public static final int image3 = 2131230882;
        public static final int imageClose = 2131230883;
        public static final int imageView = 2131230884;
        public static final int imageView1 = 2131230885;
        public static final int imageView2 = 2131230886;
        public static final int imageView22 = 2131230887;
        public static final int imageView3 = 2131230888;
        public static final int imageView4 = 2131230889;
        public static final int imageViewCheckApp = 2131230890;
        public static final int imageView_Remark = 2131230891;
        public static final int imageView_booking = 2131230892;
        public static final int imageView_cal1 = 2131230893;
        public static final int imageView_cal10 = 2131230894;
        public static final int imageView_cal11 = 2131230895;
        public static final int imageView_cal12 = 2131230896;
        public static final int imageView_cal2 = 2131230897;
        public static final int imageView_cal3 = 2131230898;
        public static final int imageView_cal4 = 2131230899;
        public static final int imageView_cal5 = 2131230900;
        public static final int imageView_cal6 = 2131230901;
        public static final int imageView_cal7 = 2131230902;
        public static final int imageView_cal8 = 2131230903;
        public static final int imageView_cal9 = 2131230904;
        public static final int imageView_diagn = 2131230905;
        public static final int imageView_dischargesummary = 2131230906;
        public static final int imageView_email = 2131230907;
        public static final int imageView_logo = 2131230908;
        public static final int imageView_logo2 = 2131230909;
        public static final int imageView_main = 2131230910;
        public static final int imageView_messages = 2131230911;
        public static final int imageView_new = 2131230912;
        public static final int imageView_one = 2131230913;
        public static final int imageView_presc = 2131230914;
        public static final int imageView_profil_bg = 2131230915;
        public static final int imageView_report = 2131230916;
        public static final int imageView_star = 2131230917;
        public static final int imageView_testanalysis = 2131230918;
        public static final int imageView_three = 2131230919;
        public static final int imageView_two = 2131230920;
        public static final int imageView_visitStatus = 2131230921;
        public static final int imageViewleftarrow = 2131230922;
        public static final int imageViewrightarrow = 2131230923;
        public static final int imager = 2131230924;
        public static final int imageviewLayout = 2131230925;
        public static final int img_menuicon = 2131230926;
        public static final int img_notification = 2131230927;
        public static final int include1 = 2131230928;
        public static final int ipmedicinelayout = 2131230930;
        public static final int item_aboutus = 2131230932;
        public static final int item_bill = 2131230933;
        public static final int item_call = 2131230934;
        public static final int item_feedback = 2131230935;
        public static final int item_help = 2131230936;
        public static final int item_home = 2131230937;
        public static final int item_log_out = 2131230938;
        public static final int item_myprofile = 2131230939;
        public static final int item_reachus = 2131230940;
        public static final int item_switch_profile = 2131230941;
        public static final int layItem = 2131230942;
        public static final int layout = 2131230943;
        public static final int layout1 = 2131230944;
        public static final int layout2 = 2131230945;
        public static final int layout34 = 2131230946;
        public static final int layoutButton = 2131230947;
        public static final int layoutButtondoctor = 2131230948;
        public static final int layoutCreatebtn = 2131230949;
        public static final int layoutDoctor = 2131230950;
        public static final int layoutPatient = 2131230951;
        public static final int layoutRoomDetails = 2131230952;
        public static final int layout_1 = 2131230953;
        public static final int layout_2 = 2131230954;
        public static final int layout_Scroll = 2131230955;
        public static final int layout_admitdate = 2131230956;
        public static final int layout_booking = 2131230957;
        public static final int layout_main = 2131230958;
        public static final int layout_one = 2131230959;
        public static final int layout_three = 2131230960;
        public static final int layout_two = 2131230961;
        public static final int layoutone = 2131230962;
        public static final int layouttwo = 2131230963;
        public static final int linear = 2131230967;
        public static final int linearLayout = 2131230968;
        public static final int linearLayout1 = 2131230969;
        public static final int linearLayout11 = 2131230970;
        public static final int linearLayout2 = 2131230971;
        public static final int linearLayout3 = 2131230972;
        public static final int linearLayout6 = 2131230973;
        public static final int linearLayout7 = 2131230974;
        public static final int linear_no = 2131230975;
        public static final int linearlayout_plus = 2131230976;
        public static final int linechart = 2131230977;
        public static final int listLayout = 2131230978;
        public static final int listLayoutFirst = 2131230979;
        public static final int listMessage = 2131230980;
        public static final int listView = 2131230982;
        public static final int listViewReport = 2131230983;
        public static final int listView_check = 2131230984;
        public static final int listView_checkout = 2131230985;
        public static final int listView_doct_list = 2131230986;
        public static final int listView_patientReport = 2131230987;
        public static final int list_doc = 2131230988;
        public static final int listview = 2131230990;
        public static final int listview_mobileno = 2131230991;
        public static final int listview_no = 2131230992;
        public static final int lone = 2131230993;
        public static final int mainLayout = 2131230994;
        public static final int map = 2131230995;
        public static final int map_layout = 2131230996;
        public static final int one = 2131231008;
        public static final int one_ = 2131231009;
        public static final int patientListLayout = 2131231011;
        public static final int pdf = 2131231012;
        public static final int progressBar = 2131231013;
        public static final int rLayout = 2131231016;
        public static final int radio0 = 2131231018;
        public static final int radio1 = 2131231019;
        public static final int radio2 = 2131231020;
        public static final int radio3 = 2131231021;
        public static final int radioGroup1 = 2131231022;
        public static final int ratingbar_default = 2131231023;
        public static final int relativeLayout = 2131231024;
        public static final int relative_doctor = 2131231025;
        public static final int relative_doctor1 = 2131231026;
        public static final int relative_nurse = 2131231027;
        public static final int relative_nurse1 = 2131231028;
        public static final int rl_custom_layout = 2131231032;
        public static final int rowLayout = 2131231033;
        public static final int scrollView1 = 2131231039;
        public static final int second = 2131231050;
        public static final int spinner_correction = 2131231058;
        public static final int spinner_doctor = 2131231059;
        public static final int spinner_pro_mrno = 2131231060;
        public static final int spinner_speciality = 2131231061;
        public static final int text = 2131231084;
        public static final int textAction = 2131231086;
        public static final int textBS = 2131231087;
        public static final int textCorrection = 2131231088;
        public static final int textCustomerNAme = 2131231089;
        public static final int textDate = 2131231090;
        public static final int textDepartment_name = 2131231091;
        public static final int textDoctorName = 2131231092;
        public static final int textHeaderName = 2131231093;
        public static final int textHeaderTitle = 2131231094;
        public static final int textInsulin = 2131231095;
        public static final int textName = 2131231096;
        public static final int textName1 = 2131231097;
        public static final int textParticulars = 2131231098;
        public static final int textPatient_name = 2131231099;
        public static final int textPatientid = 2131231100;
        public static final int textPatientname = 2131231101;
        public static final int textRoom = 2131231102;
        public static final int textSno = 2131231103;
        public static final int textSno1 = 2131231104;
        public static final int textStatus = 2131231107;
        public static final int textTime = 2131231108;
        public static final int textTime1 = 2131231109;
        public static final int textTypeofInsulin = 2131231110;
        public static final int textUpdate = 2131231111;
        public static final int textValue = 2131231112;
        public static final int textValueInsulin = 2131231113;
        public static final int textValueInsulin_id = 2131231114;
        public static final int textView = 2131231115;
        public static final int textView0 = 2131231116;
        public static final int textView1 = 2131231117;
        public static final int textView10 = 2131231118;
        public static final int textView11 = 2131231119;
        public static final int textView12 = 2131231120;
        public static final int textView17 = 2131231121;
        public static final int textView2 = 2131231122;
        public static final int textView27 = 2131231123;
        public static final int textView3 = 2131231124;
        public static final int textView33 = 2131231125;
        public static final int textView4 = 2131231126;
        public static final int textView5 = 2131231127;
        public static final int textView6 = 2131231128;
        public static final int textView7 = 2131231129;
        public static final int textView9 = 2131231130;
        public static final int textViewCalendar = 2131231131;
        public static final int textViewCalendarto = 2131231132;
        public static final int textViewFloor = 2131231133;
        public static final int textViewInvestigation_name = 2131231134;
        public static final int textViewLogin = 2131231135;
        public static final int textViewName = 2131231136;
        public static final int textViewNetworkText = 2131231137;
        public static final int textViewNum = 2131231138;
        public static final int textViewQty = 2131231139;
        public static final int textViewREsult = 2131231140;
        public static final int textViewSkip = 2131231141;
        public static final int textViewTime = 2131231142;
        public static final int textViewType = 2131231143;
        public static final int textView_Lastdate = 2131231144;
        public static final int textView_addr = 2131231145;
        public static final int textView_addrs = 2131231146;
        public static final int textView_ads = 2131231147;
        public static final int textView_age = 2131231148;
        public static final int textView_cal1 = 2131231149;
        public static final int textView_cal10 = 2131231150;
        public static final int textView_cal11 = 2131231151;
        public static final int textView_cal12 = 2131231152;
        public static final int textView_cal2 = 2131231153;
        public static final int textView_cal3 = 2131231154;
        public static final int textView_cal4 = 2131231155;
        public static final int textView_cal5 = 2131231156;
        public static final int textView_cal6 = 2131231157;
        public static final int textView_cal7 = 2131231158;
        public static final int textView_cal8 = 2131231159;
        public static final int textView_cal9 = 2131231160;
        public static final int textView_content = 2131231161;
        public static final int textView_date = 2131231162;
        public static final int textView_days = 2131231163;
        public static final int textView_diagonsis = 2131231164;
        public static final int textView_does = 2131231165;
        public static final int textView_dop = 2131231166;
        public static final int textView_dop1 = 2131231167;
        public static final int textView_drname = 2131231168;
        public static final int textView_email = 2131231169;
        public static final int textView_floor = 2131231170;
        public static final int textView_head = 2131231171;
        public static final int textView_header1 = 2131231172;
        public static final int textView_header2 = 2131231173;
        public static final int textView_help = 2131231174;
        public static final int textView_mail = 2131231175;
        public static final int textView_maindoctor = 2131231176;
        public static final int textView_meal = 2131231177;
        public static final int textView_medicname = 2131231178;
        public static final int textView_message = 2131231179;
        public static final int textView_mobile = 2131231180;
        public static final int textView_mri = 2131231181;
        public static final int textView_name = 2131231182;
        public static final int textView_name1 = 2131231183;
        public static final int textView_name2 = 2131231184;
        public static final int textView_name4 = 2131231185;
        public static final int textView_name5 = 2131231186;
        public static final int textView_name6 = 2131231187;
        public static final int textView_nextDate = 2131231188;
        public static final int textView_nodata = 2131231189;
        public static final int textView_para1 = 2131231190;
        public static final int textView_para2 = 2131231191;
        public static final int textView_patientId = 2131231192;
        public static final int textView_pro_adds = 2131231193;
        public static final int textView_pro_age = 2131231194;
        public static final int textView_pro_dob = 2131231195;
        public static final int textView_pro_mrno = 2131231196;
        public static final int textView_pro_mrnolist = 2131231197;
        public static final int textView_pro_name = 2131231198;
        public static final int textView_pro_phone = 2131231199;
        public static final int textView_qty = 2131231200;
        public static final int textView_quantity = 2131231201;
        public static final int textView_result = 2131231202;
        public static final int textView_room = 2131231203;
        public static final int textView_site = 2131231204;
        public static final int textView_time = 2131231205;
        public static final int textView_times = 2131231206;
        public static final int textView_title = 2131231207;
        public static final int textView_title2 = 2131231208;
        public static final int textView_two = 2131231209;
        public static final int textView_type = 2131231210;
        public static final int textView_umailid = 2131231211;
        public static final int textView_view = 2131231212;
        public static final int textViewpara1 = 2131231213;
        public static final int textViewpara10 = 2131231214;
        public static final int textViewpara2 = 2131231215;
        public static final int textViewpara3 = 2131231216;
        public static final int textViewpara4 = 2131231217;
        public static final int textViewpara5 = 2131231218;
        public static final int textViewpara6 = 2131231219;
        public static final int textViewpara7 = 2131231220;
        public static final int textViewpara8 = 2131231221;
        public static final int textViewpara9 = 2131231222;
        public static final int textViewpho = 2131231223;
        public static final int textViewpid = 2131231224;
        public static final int textViewqty = 2131231225;
        public static final int textViewstatus = 2131231226;
        public static final int text_fromTime = 2131231227;
        public static final int text_to = 2131231228;
        public static final int text_toTime = 2131231229;
        public static final int textdate1 = 2131231230;
        public static final int textstatus = 2131231231;
        public static final int textstatus_visit = 2131231232;
        public static final int texttype = 2131231233;
        public static final int textvisitstatus = 2131231234;
        public static final int txt = 2131231241;
        public static final int txt1 = 2131231242;
        public static final int txt11 = 2131231243;
        public static final int txt2 = 2131231244;
        public static final int txt233 = 2131231245;
        public static final int txt3 = 2131231246;
        public static final int txt30 = 2131231247;
        public static final int txt31 = 2131231248;
        public static final int txt322 = 2131231249;
        public static final int txt4 = 2131231250;
        public static final int txt5 = 2131231251;
        public static final int txtCorrection = 2131231252;
        public static final int txtDoctorName = 2131231253;
        public static final int txtInsulin = 2131231254;
        public static final int txtRoomBedNo = 2131231255;
        public static final int txtSNo = 2131231256;
        public static final int txtStatus = 2131231257;
        public static final int txtValue = 2131231258;
        public static final int txt_address = 2131231259;
        public static final int txt_count = 2131231260;
        public static final int txt_date = 2131231261;
        public static final int txt_days = 2131231262;
        public static final int txt_does = 2131231263;
        public static final int txt_dop = 2131231264;
        public static final int txt_drname = 2131231265;
        public static final int txt_feedback = 2131231266;
        public static final int txt_item = 2131231267;
        public static final int txt_maindoctor = 2131231268;
        public static final int txt_meal = 2131231269;
        public static final int txt_medici = 2131231270;
        public static final int txt_mob = 2131231271;
        public static final int txt_mrino = 2131231272;
        public static final int txt_name = 2131231273;
        public static final int txt_no = 2131231274;
        public static final int txt_p_id = 2131231275;
        public static final int txt_pid = 2131231276;
        public static final int txt_qty = 2131231277;
        public static final int txt_quantity = 2131231278;
        public static final int txt_resend = 2131231279;
        public static final int txt_room = 2131231280;
        public static final int txt_time = 2131231281;
        public static final int txt_type = 2131231282;
        public static final int txtdate = 2131231283;
        public static final int txtdoctorEntry = 2131231284;
        public static final int txtdoctor_msg = 2131231285;
        public static final int txtdoctortime = 2131231286;
        public static final int txtnurseEntry = 2131231287;
        public static final int txtnurse_msg = 2131231288;
        public static final int txtnursetime = 2131231289;
        public static final int txtparticular = 2131231290;
        public static final int txtpatientid = 2131231291;
        public static final int txtpatientname = 2131231292;
        public static final int txttime = 2131231293;
        public static final int txtvalue = 2131231294;
        public static final int view1 = 2131231299;
        public static final int viewline = 2131231304;
        public static final int viewline1 = 2131231305;
        public static final int viewline2 = 2131231306;
        public static final int viewline3 = 2131231307;
        public static final int viewline4 = 2131231308;
        public static final int viewline5 = 2131231309;
        public static final int webView1 = 2131231311;
        public static final int webView22 = 2131231312;
        public static final int webview = 2131231313;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_aboutus = 2131427356;
        public static final int activity_bookinginstraction = 2131427357;
        public static final int activity_callus = 2131427358;
        public static final int activity_confirmnotify = 2131427359;
        public static final int activity_diabetichistory = 2131427360;
        public static final int activity_diabeticmanagement_list = 2131427361;
        public static final int activity_dischargesummary = 2131427362;
        public static final int activity_dischargesummarydetails = 2131427363;
        public static final int activity_doctoravailability = 2131427364;
        public static final int activity_doctordirect_dailyapt = 2131427365;
        public static final int activity_doctorhome = 2131427366;
        public static final int activity_doctorinpatient = 2131427367;
        public static final int activity_doctoroutpatient = 2131427368;
        public static final int activity_doctorview_referral = 2131427369;
        public static final int activity_doctorviewdiagnosis = 2131427370;
        public static final int activity_doctorviewlist = 2131427371;
        public static final int activity_feedback = 2131427372;
        public static final int activity_header = 2131427373;
        public static final int activity_helpvideo = 2131427374;
        public static final int activity_introduction = 2131427375;
        public static final int activity_ipmedicinedetails = 2131427376;
        public static final int activity_ipmedicinelist = 2131427377;
        public static final int activity_ipmedicines = 2131427378;
        public static final int activity_issuedmedicinedetails = 2131427379;
        public static final int activity_issuedmedicinelist = 2131427380;
        public static final int activity_issuedmedicines = 2131427381;
        public static final int activity_login_pwd = 2131427382;
        public static final int activity_message = 2131427383;
        public static final int activity_mobileno = 2131427384;
        public static final int activity_mri_login = 2131427385;
        public static final int activity_myprofile = 2131427386;
        public static final int activity_networkerror = 2131427387;
        public static final int activity_notificationlist = 2131427388;
        public static final int activity_notificationview = 2131427389;
        public static final int activity_patient_appointment = 2131427390;
        public static final int activity_patientcreate_apptmnt = 2131427391;
        public static final int activity_patienthome = 2131427392;
        public static final int activity_pd_view_prescription = 2131427393;
        public static final int activity_prescribedmedicinedetails = 2131427394;
        public static final int activity_prescribedmedicines = 2131427395;
        public static final int activity_prescribedmedicineslist = 2131427396;
        public static final int activity_reach_us = 2131427397;
        public static final int activity_remark = 2131427398;
        public static final int activity_report = 2131427399;
        public static final int activity_reportdetails = 2131427400;
        public static final int activity_splash = 2131427401;
        public static final int activity_testanalysis = 2131427402;
        public static final int activity_testanalysislist = 2131427403;
        public static final int activity_updatediabetic_management = 2131427404;
        public static final int activity_visit_history = 2131427405;
        public static final int bookapptmnt_listitem = 2131427406;
        public static final int dh_listitem = 2131427408;
        public static final int diabetic_listitem = 2131427409;
        public static final int diagonsis_setting = 2131427410;
        public static final int dialog_list_item = 2131427411;
        public static final int dialog_view = 2131427412;
        public static final int directapt_listitem = 2131427413;
        public static final int dischargesummary_listitem = 2131427414;
        public static final int doctoravailability_childlistitem = 2131427415;
        public static final int doctoravailability_grouplistitem = 2131427416;
        public static final int insulin_list_item = 2131427417;
        public static final int ipmedicinelist_listitem = 2131427418;
        public static final int issuedmedicine_listitem = 2131427419;
        public static final int issuedmedicinelist_listitem = 2131427420;
        public static final int message_item = 2131427421;
        public static final int mrno_listitem = 2131427422;
        public static final int myprofile_mrno_listitem = 2131427423;
        public static final int notification_list_item = 2131427426;
        public static final int outpatient_listitem = 2131427431;
        public static final int patientapptmnt_listitem = 2131427432;
        public static final int prescribedmedicine_listitem = 2131427433;
        public static final int prescribedmedicinelist_listitem = 2131427434;
        public static final int referral_listitem = 2131427435;
        public static final int report_listitem = 2131427436;
        public static final int sidemenu_switch_profile = 2131427440;
        public static final int simple_spinner_item = 2131427441;
        public static final int testanalysis_listitem = 2131427443;
        public static final int visithistory_listitem = 2131427444;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_optionmenu = 2131492864;

        private menu() {
        }
    }

    public static final class raw {
        public static final int kongunad = 2131558401;

        private raw() {
        }
    }

    public static final class string {
        public static final int Click = 2131623936;
        public static final int action_settings = 2131623964;
        public static final int app_name = 2131623966;
        public static final int content = 2131623985;
        public static final int default_notification_channel_id = 2131623986;
        public static final int default_web_client_id = 2131623987;
        public static final int firebase_database_url = 2131623989;
        public static final int gcm_defaultSenderId = 2131623990;
        public static final int google_api_key = 2131623992;
        public static final int google_app_id = 2131623993;
        public static final int google_crash_reporting_api_key = 2131623994;
        public static final int google_storage_bucket = 2131623995;
        public static final int head = 2131623996;
        public static final int hello_world = 2131623997;
        public static final int onClick = 2131623998;
        public static final int otp = 2131623999;
        public static final int para7 = 2131624000;
        public static final int project_id = 2131624001;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689477;
        public static final int AppTheme = 2131689478;
        public static final int CustomRatingBar = 2131689635;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int[] CircleImageView = {2130903127, 2130903128, 2130903129, 2130903130};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131820544;
        public static final int filepaths = 2131820545;
        public static final int network_security_config = 2131820546;

        private xml() {
        }
    }

    private R() {
    }
}
