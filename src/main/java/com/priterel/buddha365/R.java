package com.priterel.buddha365;

/**
 * Generated file.
 * 
 */
public final class R {
	public static final class anim {
		public static final int ani_translate=0x7f040000;
		public static final int push_down_in=0x7f040001;
		public static final int push_down_out=0x7f040002;
		public static final int push_left_in=0x7f040003;
		public static final int push_left_out=0x7f040004;
		public static final int push_right_in=0x7f040005;
		public static final int push_right_out=0x7f040006;
		public static final int push_up_in=0x7f040007;
		public static final int push_up_out=0x7f040008;
	}
	public static final class array {
		public static final int text_month=0x7f060000;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int arrow=0x7f020000;
		public static final int back=0x7f020001;
		public static final int border=0x7f020002;
		public static final int btn_01=0x7f020003;
		public static final int btn_01r=0x7f020004;
		public static final int btn_02=0x7f020005;
		public static final int btn_02r=0x7f020006;
		public static final int btn_03=0x7f020007;
		public static final int btn_03r=0x7f020008;
		public static final int button_01=0x7f020009;
		public static final int button_01_on=0x7f02000a;
		public static final int button_02=0x7f02000b;
		public static final int button_02_on=0x7f02000c;
		public static final int button_03=0x7f02000d;
		public static final int button_03_on=0x7f02000e;
		public static final int button_back=0x7f02000f;
		public static final int button_cancel=0x7f020010;
		public static final int button_delete=0x7f020011;
		public static final int button_diary=0x7f020012;
		public static final int button_edit=0x7f020013;
		public static final int button_forward=0x7f020014;
		public static final int button_memo=0x7f020015;
		public static final int button_new=0x7f020016;
		public static final int button_previous=0x7f020017;
		public static final int button_save=0x7f020018;
		public static final int button_setting=0x7f020019;
		public static final int character=0x7f02001a;
		public static final int fish_icon=0x7f02001b;
		public static final int ic_launcher=0x7f02001c;
		public static final int line=0x7f02001d;
		public static final int m_01=0x7f02001e;
		public static final int m_02=0x7f02001f;
		public static final int m_03=0x7f020020;
		public static final int m_04=0x7f020021;
		public static final int m_05=0x7f020022;
		public static final int m_06=0x7f020023;
		public static final int m_07=0x7f020024;
		public static final int m_08=0x7f020025;
		public static final int m_09=0x7f020026;
		public static final int m_10=0x7f020027;
		public static final int m_11=0x7f020028;
		public static final int m_12=0x7f020029;
		public static final int next_off=0x7f02002a;
		public static final int next_on=0x7f02002b;
		public static final int pattern_bg=0x7f02002c;
		public static final int plus=0x7f02002d;
		public static final int plus_r=0x7f02002e;
		public static final int prev_off=0x7f02002f;
		public static final int prev_on=0x7f020030;
		public static final int previous_off=0x7f020031;
		public static final int previous_on=0x7f020032;
		public static final int shape_normal=0x7f020033;
		public static final int shape_press=0x7f020034;
		public static final int tap_off_01=0x7f020035;
		public static final int tap_off_02=0x7f020036;
		public static final int tap_off_03=0x7f020037;
		public static final int tap_on_01=0x7f020038;
		public static final int tap_on_02=0x7f020039;
		public static final int tap_on_03=0x7f02003a;
	}
	public static final class id {
		public static final int Calendar=0x7f09000e;
		public static final int CalendarBack=0x7f09000f;
		public static final int Month=0x7f09000b;
		public static final int btnBack=0x7f09000a;
		public static final int btnCancel=0x7f090005;
		public static final int btnDelete=0x7f090004;
		public static final int btnDiary=0x7f090010;
		public static final int btnForward=0x7f09000c;
		public static final int btnMemo=0x7f090011;
		public static final int btnNew=0x7f090007;
		public static final int btnOK=0x7f090003;
		public static final int btnPrevious=0x7f090000;
		public static final int editMemo=0x7f090002;
		public static final int editTitle=0x7f090013;
		public static final int imageMonth=0x7f090009;
		public static final int listDiary=0x7f090008;
		public static final int listMemo=0x7f090014;
		public static final int textDate=0x7f090001;
		public static final int textTime=0x7f090012;
		public static final int textTitle=0x7f090006;
		public static final int viewFlipper=0x7f09000d;
	}
	public static final class layout {
		public static final int diary=0x7f030000;
		public static final int diary_list=0x7f030001;
		public static final int list_item_diary=0x7f030002;
		public static final int list_item_memo=0x7f030003;
		public static final int main=0x7f030004;
		public static final int memo=0x7f030005;
		public static final int memo_list=0x7f030006;
	}
	public static final class raw {
		public static final int namu1=0x7f050000;
		public static final int namu2=0x7f050001;
		public static final int namu3=0x7f050002;
		public static final int namu4=0x7f050003;
		public static final int namu5=0x7f050004;
		public static final int namu6=0x7f050005;
		public static final int namu7=0x7f050006;
		public static final int namu8=0x7f050007;
		public static final int namu9=0x7f050008;
		public static final int s1=0x7f050009;
		public static final int s2=0x7f05000a;
		public static final int s3=0x7f05000b;
		public static final int s4=0x7f05000c;
	}
	public static final class string {
		public static final int ad=0x7f070012;
		public static final int app_name=0x7f070000;
		public static final int be=0x7f070011;
		public static final int friday=0x7f070018;
		public static final int menu_new_diary=0x7f070010;
		public static final int menu_new_memo=0x7f07000e;
		public static final int menu_view_diary=0x7f07000f;
		public static final int menu_view_memo=0x7f07000d;
		public static final int monday=0x7f070014;
		public static final int msg_already_exist_diary=0x7f070006;
		public static final int msg_delete_diary=0x7f070008;
		public static final int msg_delete_memo=0x7f07000a;
		public static final int msg_empty_title=0x7f07000b;
		public static final int msg_exit=0x7f07000c;
		public static final int msg_loading=0x7f070005;
		public static final int msg_save_diary=0x7f070007;
		public static final int msg_save_memo=0x7f070009;
		public static final int saturday=0x7f070019;
		public static final int sunday=0x7f070013;
		public static final int thursday=0x7f070017;
		public static final int title=0x7f070001;
		public static final int title_diary_list=0x7f070002;
		public static final int title_memo=0x7f070004;
		public static final int title_memo_list=0x7f070003;
		public static final int tuesday=0x7f070015;
		public static final int wednesday=0x7f070016;
	}
	public static final class style {
		public static final int image_button=0x7f080000;
	}
}
