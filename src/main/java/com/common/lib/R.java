package com.common.lib;

public final class R {
    public static final class drawable {
        public static final int background = 2130837507;
        public static final int ic_launcher = 2130837623;
        public static final int icon = 2130837624;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int com_app_name = 2131100205;
        public static final int com_company_name = 2131100206;
        public static final int exitmsg = 2131100207;
        public static final int game_cancel = 2131100210;
        public static final int game_ok = 2131100208;
        public static final int payException = 2131100221;
        public static final int paycancel = 2131100220;
        public static final int payfail = 2131100219;
        public static final int paysuc = 2131100218;
        public static final int strAlertDialogCancel = 2131100229;
        public static final int strCustomerContactService = 2131100231;
        public static final int strCustomerPhone = 2131100227;
        public static final int strCustomerServiceEditHint = 2131100225;
        public static final int strCustomerServiceEmail = 2131100228;
        public static final int strCustomerServicePhone = 2131100226;
        public static final int strCustomerServiceSubmit = 2131100230;
        public static final int strCustomerServiceTip1 = 2131100223;
        public static final int strCustomerServiceTip2 = 2131100224;
        public static final int strCustomerServiceTitle = 2131100222;
        public static final int hello = 2131100037;
        public static final int inputCode = 2131100209;
        public static final int redeemCodeFail = 2131100211;
        public static final int redeemCodeFormatterErro = 2131100214;
        public static final int redeemCodeInvalid = 2131100213;
        public static final int redeemCodeSignErro = 2131100215;
        public static final int redeemCodeUsed = 2131100212;
        public static final int tip = 2131100216;
        public static final int downComplete = 2131100217;
    }

    public static final class id {
        public static final int linearLayout1 = 2131427527;
        public static final int linearLayout10 = 2131427538;
        public static final int relativeLayout2 = 2131427522;
        public static final int linear_customer_phone = 2131427540;
        public static final int PhoneNum = 2131427542;
        public static final int progressValue = 2131427796;
        public static final int inputCode = 2131427566;
        public static final int textLeft = 2131427524;
        public static final int textView2 = 2131427523;
        public static final int progress = 2131427795;
        public static final int closeBtn = 2131427534;
        public static final int linearLayout3 = 2131427528;
        public static final int linearLayout2 = 2131427533;
        public static final int linearLayout4 = 2131427532;
        public static final int linearLayout5 = 2131427531;
        public static final int progressBar1 = 2131427515;
        public static final int contact = 2131427530;
        public static final int relativeLayout1 = 2131427519;
        public static final int submitBtn = 2131427537;
        public static final int linearLayout9 = 2131427517;
        public static final int textView1 = 2131427520;
        public static final int textView4 = 2131427529;
        public static final int totalSize = 2131427797;
        public static final int linearLayout6 = 2131427525;
        public static final int contactservice = 2131427543;
        public static final int textView5 = 2131427541;
        public static final int linearLayout7 = 2131427518;
        public static final int linearLayout8 = 2131427521;
        public static final int logining = 2131427516;
        public static final int message = 2131427526;
        public static final int LinearLayout01 = 2131427535;
        public static final int RelativeLayout01 = 2131427539;
        public static final int LinearLayout02 = 2131427536;
    }

    public static final class layout {
        public static final int game_item = 2130903045;
        public static final int updateloading = 2130903103;
        public static final int customdialog = 2130903040;
        public static final int customer_service_portrait = 2130903041;
        public static final int inputcode = 2130903046;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int CustomDialog = 2131165249;
        public static final int CustomProgressDialog = 2131165250;
        public static final int whitedialog = 2131165251;
    }
    
    public static final class raw{
    	public static final int logvideo = 2131034112;
    	public static final int opening_sound = 2131034113;
    }
    
}
