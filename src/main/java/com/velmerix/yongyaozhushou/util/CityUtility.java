/*
 * Builds three fixed lookup lists once, in the constructor: provinces, one list of sub-regions per
 * province (matched to the province by position), and medical departments. Single-item getters
 * look an entry up by index and store that index in a public field. getCity and getCitys read the
 * stored province index to pick which inner list to use, so getProvince (or a direct write to
 * mProvincesIndex) must come first for the intended province. The whole-list getters return the
 * internal lists themselves, so any change a caller makes affects every later lookup.
 */
package com.velmerix.yongyaozhushou.util;

import java.util.ArrayList;

/**
 * The class keeps mutable selection state, so callers that share one instance also share the
 * current province index.
 */
public class CityUtility {
	
	/**
	 * 31 entries. A province's position here is the outer index into mCitys, so the two lists must
	 * stay the same length and in the same order.
	 */
	private ArrayList<String> 				mProvinces;
	/**
	 * The outer index is the province index. The position inside each inner list is the index that
	 * getCity takes.
	 */
	private ArrayList< ArrayList<String> > 	mCitys;
	/**
	 * Does not depend on the chosen province. Only getDepartment and getDepartments read it.
	 */
	private ArrayList<String>               mDepartments;
	
	/**
	 * Set by getProvince and read by getCity and getCitys. It starts at 0, so getCitys before any
	 * getProvince returns the first province's list. It is public and unchecked: an out-of-range
	 * value written here makes both readers throw IndexOutOfBoundsException.
	 */
	public int mProvincesIndex = 0;
	/**
	 * Written by getCity but not read anywhere in this class.
	 */
	public int mCitysIndex = 0;
	/**
	 * Written by getDepartment but not read anywhere in this class.
	 */
	public int mDepartmentsIndex = 0;
	
	
	/**
	 * All three lists are null until their init method runs, so every getter depends on this
	 * constructor. The three calls fill separate fields and do not read one another's results.
	 */
	public CityUtility() {
		initProvince();
		initCity();
		initDepartment();
	}
	
	/**
	 * Each add appends, so the order of the calls sets the indices. Adding, removing or moving a
	 * province needs the same change to the list order in initCity.
	 */
	private void initProvince() {
		mProvinces = new ArrayList<String>();
		
		mProvinces.add("北京市");
		mProvinces.add("上海市");
		mProvinces.add("天津市");
		mProvinces.add("重庆市");
		mProvinces.add("黑龙江省");
		mProvinces.add("吉林省");
		mProvinces.add("辽宁省");
		mProvinces.add("山东省");
		mProvinces.add("山西省");
		mProvinces.add("陕西省");
		mProvinces.add("河北省");
		mProvinces.add("河南省");
		mProvinces.add("湖北省");
		mProvinces.add("湖南省");
		mProvinces.add("海南省");
		mProvinces.add("江苏省");
		mProvinces.add("江西省");
		mProvinces.add("广东省");
		mProvinces.add("广西省");
		mProvinces.add("云南省");
		mProvinces.add("贵州省");
		mProvinces.add("四川省");
		mProvinces.add("内蒙古自治区");
		mProvinces.add("宁夏回族自治区");
		mProvinces.add("甘肃省");
		mProvinces.add("青海省");
		
		mProvinces.add("西藏自治区");
		mProvinces.add("新疆自治区");
		mProvinces.add("安徽省");
		mProvinces.add("浙江省");
		mProvinces.add("福建省");
		
	}
	
	// One list per province, in the same order as mProvinces
	private void initCity() {
		// A fresh outer list is built for each instance, so instances never share data.
		mCitys = new ArrayList< ArrayList<String> >();
		
		// The variable is pointed at a new ArrayList before each province's block rather than
		// cleared. mCitys keeps a reference to every list it was given, so clear() would empty the
		// list already stored.
		ArrayList< String > mList = new ArrayList<String>();
		mList.add("东城区");
		mList.add("西城区");
		mList.add("崇文区");
		mList.add("宣武区");
		mList.add("朝阳区");
		mList.add("丰台区");
		mList.add("石景山区");
		mList.add("海淀区");
		mList.add("门头沟区");
		mList.add("房山区");
		mList.add("通州区");
		mList.add("顺义区");
		mList.add("昌平区");
		mList.add("大兴区");
		mList.add("怀柔区");
		mList.add("平谷区");
		mList.add("密云县");
		mList.add("延庆县");
		// Outer index 0, matching 北京市. For example, getProvince(0) then getCity(2) returns 崇文区.
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("黄浦区");
		mList.add("卢湾区");
		mList.add("徐汇区");
		mList.add("长宁区");
		mList.add("静安区");
		mList.add("普陀区");
		mList.add("闸北区");
		mList.add("虹口区");
		mList.add("杨浦区");
		mList.add("闵行区");
		mList.add("宝山区");
		mList.add("嘉定区");
		mList.add("浦东新区");
		mList.add("金山区");
		mList.add("松江区");
		mList.add("青浦区");
		mList.add("南汇区");
		mList.add("奉贤区");
		mList.add("崇明县");
		// Outer index 1, matching 上海市.
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("和平区");
		mList.add("河东区");
		mList.add("河西区");
		mList.add("南开区");
		mList.add("河北区");
		mList.add("红桥区");
		mList.add("塘沽区");
		mList.add("汉沽区");
		mList.add("大港区");
		mList.add("东丽区");
		mList.add("西青区");
		mList.add("津南区");
		mList.add("北辰区");
		mList.add("武清区");
		mList.add("宝坻区");
		mList.add("宁河县");
		mList.add("静海县");
		mList.add("蓟县");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("万州区");
		mList.add("涪陵区");
		mList.add("渝中区");
		mList.add("大渡口区");
		mList.add("江北区");
		mList.add("沙坪坝区");
		mList.add("九龙坡区");
		mList.add("南岸区");
		mList.add("北碚区");
		mList.add("万盛区");
		mList.add("双桥区");
		mList.add("渝北区");
		mList.add("巴南区");
		mList.add("黔江区");
		mList.add("长寿区");
		mList.add("江津区");
		mList.add("合川区");
		mList.add("永川区");
		mList.add("南川区");
		mList.add("綦江县");
		mList.add("潼南县");
		mList.add("铜梁县");
		mList.add("大足县");
		mList.add("荣昌县");
		mList.add("璧山县");
		mList.add("梁平县");
		mList.add("城口县");
		mList.add("丰都县");
		mList.add("垫江县");
		mList.add("武隆县");
		mList.add("忠县");
		mList.add("开县");
		mList.add("云阳县");
		mList.add("奉节县");
		mList.add("巫山县");
		mList.add("巫溪县");
		mList.add("石柱土家族自治县");
		mList.add("秀山土家族苗族自治县");
		mList.add("酉阳土家族苗族自治县");
		mList.add("彭水苗族土家族自治县");
		// Outer index 3, matching 重庆市. At 40 entries this is the longest inner list, so getCity
		// accepts 0 to 39 here.
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("哈尔滨市");
		mList.add("齐齐哈尔市");
		mList.add("鸡西市");
		mList.add("鹤岗市");
		mList.add("双鸭山市");
		mList.add("大庆市");
		mList.add("伊春市");
		mList.add("佳木斯市");
		mList.add("七台河市");
		mList.add("牡丹江市");
		mList.add("黑河市");
		mList.add("绥化市");
		mList.add("大兴安岭地区");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("长春市");
		mList.add("吉林市");
		mList.add("四平市");
		mList.add("辽源市");
		mList.add("通化市");
		mList.add("白山市");
		mList.add("松原市");
		mList.add("白城市");
		mList.add("延边朝鲜族自治州");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("沈阳市");
		mList.add("大连市");
		mList.add("鞍山市");
		mList.add("抚顺市");
		mList.add("本溪市");
		mList.add("丹东市");
		mList.add("锦州市");
		mList.add("营口市");
		mList.add("阜新市");
		mList.add("辽阳市");
		mList.add("盘锦市");
		mList.add("铁岭市");
		mList.add("朝阳市");
		mList.add("葫芦岛市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("济南市");
		mList.add("青岛市");
		mList.add("淄博市");
		mList.add("枣庄市");
		mList.add("东营市");
		mList.add("烟台市");
		mList.add("潍坊市");
		mList.add("济宁市");
		mList.add("泰安市");
		mList.add("威海市");
		mList.add("日照市");
		mList.add("莱芜市");
		mList.add("临沂市");
		mList.add("德州市");
		mList.add("聊城市");
		mList.add("滨州市");
		mList.add("菏泽市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("太原市");
		mList.add("大同市");
		mList.add("阳泉市");
		mList.add("长治市");
		mList.add("晋城市");
		mList.add("朔州市");
		mList.add("晋中市");
		mList.add("运城市");
		mList.add("忻州市");
		mList.add("临汾市");
		mList.add("吕梁市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("西安市");
		mList.add("铜川市");
		mList.add("宝鸡市");
		mList.add("咸阳市");
		mList.add("渭南市");
		mList.add("延安市");
		mList.add("汉中市");
		mList.add("榆林市");
		mList.add("安康市");
		mList.add("商洛市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("石家庄市");
		mList.add("唐山市");
		mList.add("秦皇岛市");
		mList.add("邯郸市");
		mList.add("邢台市");
		mList.add("保定市");
		mList.add("张家口市");
		mList.add("承德市");
		mList.add("沧州市");
		mList.add("廊坊市");
		mList.add("衡水市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("郑州市");
		mList.add("开封市");
		mList.add("洛阳市");
		mList.add("平顶山市");
		mList.add("安阳市");
		mList.add("鹤壁市");
		mList.add("新乡市");
		mList.add("焦作市");
		mList.add("济源市");
		mList.add("濮阳市");
		mList.add("许昌市");
		mList.add("漯河市");
		mList.add("三门峡市");
		mList.add("南阳市");
		mList.add("商丘市");
		mList.add("信阳市");
		mList.add("周口市");
		mList.add("驻马店市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("武汉市");
		mList.add("黄石市");
		mList.add("十堰市");
		mList.add("宜昌市");
		mList.add("襄樊市");
		mList.add("鄂州市");
		mList.add("荆门市");
		mList.add("孝感市");
		mList.add("荆州市");
		mList.add("黄冈市");
		mList.add("咸宁市");
		mList.add("随州市");
		mList.add("恩施土家族苗族自治州");
		mList.add("仙桃市");
		mList.add("潜江市");
		mList.add("天门市");
		mList.add("神农架林区");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("长沙市");
		mList.add("株洲市");
		mList.add("湘潭市");
		mList.add("衡阳市");
		mList.add("邵阳市");
		mList.add("岳阳市");
		mList.add("常德市");
		mList.add("张家界市");
		mList.add("益阳市");
		mList.add("郴州市");
		mList.add("永州市");
		mList.add("怀化市");
		mList.add("娄底市");
		mList.add("湘西土家族苗族自治州");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("海口市");
		mList.add("三亚市");
		mList.add("五指山市");
		mList.add("琼海市");
		mList.add("儋州市");
		mList.add("文昌市");
		mList.add("万宁市");
		mList.add("东方市");
		mList.add("定安县"); 
		mList.add("屯昌县");
		mList.add("澄迈县");
		mList.add("临高县");
		mList.add("白沙黎族自治县");
		mList.add("昌江黎族自治县");
		mList.add("乐东黎族自治县");
		mList.add("陵水黎族自治县");
		mList.add("保亭黎族苗族自治县");
		mList.add("琼中黎族苗族自治县");
		// Outer index 14, matching 海南省 at the same position in initProvince.
		mCitys.add(mList);

		
		mList = new ArrayList<String>();
		mList.add("南京市");
		mList.add("无锡市");
		mList.add("徐州市");
		mList.add("常州市");
		mList.add("苏州市");
		mList.add("南通市");
		mList.add("连云港市");
		mList.add("淮安市");
		mList.add("盐城市");
		mList.add("扬州市");
		mList.add("镇江市");
		mList.add("泰州市");
		mList.add("宿迁市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("南昌市");
		mList.add("景德镇市");
		mList.add("萍乡市");
		mList.add("九江市");
		mList.add("新余市");
		mList.add("鹰潭市");
		mList.add("赣州市");
		mList.add("吉安市");
		mList.add("宜春市");
		mList.add("抚州市");
		mList.add("上饶市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("广州市");
		mList.add("韶关市");
		mList.add("深圳市");
		mList.add("珠海市");
		mList.add("汕头市");
		mList.add("佛山市");
		mList.add("江门市");
		mList.add("湛江市");
		mList.add("茂名市");
		mList.add("肇庆市");
		mList.add("惠州市");
		mList.add("梅州市");
		mList.add("汕尾市");
		mList.add("河源市");
		mList.add("阳江市");
		mList.add("清远市");
		mList.add("东莞市");
		mList.add("中山市");
		mList.add("潮州市");
		mList.add("揭阳市");
		mList.add("云浮市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("南宁市");
		mList.add("柳州市");
		mList.add("桂林市");
		mList.add("梧州市");
		mList.add("北海市");
		mList.add("防城港市");
		mList.add("钦州市");
		mList.add("贵港市");
		mList.add("玉林市");
		mList.add("百色市");
		mList.add("贺州市");
		mList.add("河池市");
		mList.add("来宾市");
		mList.add("崇左市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("昆明市");
		mList.add("曲靖市");
		mList.add("玉溪市");
		mList.add("保山市");
		mList.add("昭通市");
		mList.add("丽江市");
		mList.add("普洱市");
		mList.add("临沧市");
		mList.add("楚雄彝族自治州");
		mList.add("红河哈尼族彝族自治州");
		mList.add("文山壮族苗族自治州");
		mList.add("西双版纳傣族自治州");
		mList.add("大理白族自治州");
		mList.add("德宏傣族景颇族自治州");
		mList.add("怒江傈僳族自治州");
		mList.add("迪庆藏族自治州");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("贵阳市");
		mList.add("六盘水市");
		mList.add("遵义市");
		mList.add("安顺市");
		mList.add("铜仁地区");
		mList.add("黔西南布依族苗族自治州");
		mList.add("毕节地区");
		mList.add("黔东南苗族侗族自治州");
		mList.add("黔南布依族苗族自治州");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("成都市");
		mList.add("自贡市");
		mList.add("攀枝花市");
		mList.add("泸州市");
		mList.add("德阳市");
		mList.add("绵阳市");
		mList.add("广元市");
		mList.add("遂宁市");
		mList.add("内江市");
		mList.add("乐山市");
		mList.add("南充市");
		mList.add("眉山市");
		mList.add("宜宾市");
		mList.add("广安市");
		mList.add("达州市");
		mList.add("雅安市");
		mList.add("巴中市");
		mList.add("资阳市");
		mList.add("阿坝藏族羌族自治州");
		mList.add("甘孜藏族自治州");
		mList.add("凉山彝族自治州");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("呼和浩特市");
		mList.add("包头市");
		mList.add("乌海市");
		mList.add("赤峰市");
		mList.add("通辽市");
		mList.add("鄂尔多斯市");
		mList.add("呼伦贝尔市");
		mList.add("巴彦淖尔市");
		mList.add("乌兰察布市");
		mList.add("兴安盟");
		mList.add("锡林郭勒盟");
		mList.add("阿拉善盟");
		// Outer index 22, matching 内蒙古自治区.
		mCitys.add(mList);

		mList = new ArrayList<String>();
		mList.add("银川市");
		mList.add("石嘴山市");
		mList.add("吴忠市");
		mList.add("固原市");
		mList.add("中卫市");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("兰州市");
		mList.add("嘉峪关市");
		mList.add("金昌市");
		mList.add("白银市");
		mList.add("天水市");
		mList.add("武威市");
		mList.add("张掖市");
		mList.add("平凉市");
		mList.add("酒泉市");
		mList.add("庆阳市");
		mList.add("定西市");
		mList.add("陇南市");
		mList.add("临夏回族自治州");
		mList.add("甘南藏族自治州");
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("西宁市");
		mList.add("海东地区");
		mList.add("海北藏族自治州");
		mList.add("黄南藏族自治州");
		mList.add("海南藏族自治州");
		mList.add("果洛藏族自治州");
		mList.add("玉树藏族自治州");
		mList.add("海西蒙古族藏族自治州");		
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("拉萨市");
		mList.add("昌都地区");
		mList.add("山南地区");
		mList.add("日喀则地区");
		mList.add("那曲地区");
		mList.add("阿里地区");
		mList.add("林芝地区");
		// Outer index 26, matching 西藏自治区, the first entry after the blank line in initProvince.
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("乌鲁木齐市");
		mList.add("克拉玛依市");
		mList.add("吐鲁番地区");
		mList.add("哈密地区");
		mList.add("昌吉回族自治州");
		mList.add("博尔塔拉蒙古自治州");
		mList.add("巴音郭楞蒙古自治州");
		mList.add("阿克苏地区");
		mList.add("克孜勒苏柯尔克孜自治州");
		mList.add("喀什地区");
		mList.add("和田地区");
		mList.add("伊犁哈萨克自治州");
		mList.add("塔城地区");
		mList.add("阿勒泰地区");
		mList.add("石河子市");
		mList.add("阿拉尔市");
		mList.add("图木舒克市");
		mList.add("五家渠市");		
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("合肥市");
		mList.add("芜湖市");
		mList.add("蚌埠市");
		mList.add("淮南市");
		mList.add("马鞍山市");
		mList.add("淮北市");
		mList.add("铜陵市");
		mList.add("安庆市");
		mList.add("黄山市");
		mList.add("滁州市");
		mList.add("阜阳市");
		mList.add("宿州市");
		mList.add("巢湖市");
		mList.add("六安市");
		mList.add("亳州市");
		mList.add("池州市");
		mList.add("宣城市");		
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("杭州市");
		mList.add("宁波市");
		mList.add("温州市");
		mList.add("嘉兴市");
		mList.add("湖州市");
		mList.add("绍兴市");
		mList.add("金华市");
		mList.add("衢州市");
		mList.add("舟山市");
		mList.add("台州市");
		mList.add("丽水市");	
		mCitys.add(mList);
		
		mList = new ArrayList<String>();
		mList.add("福州市");
		mList.add("厦门市");
		mList.add("莆田市");
		mList.add("三明市");
		mList.add("泉州市");
		mList.add("漳州市");
		mList.add("南平市");
		mList.add("龙岩市");
		mList.add("宁德市");		
		// Outer index 30, the last, matching 福建省. mCitys ends with 31 lists, the same count as
		// mProvinces.
		mCitys.add(mList);
	}
	
	/**
	 * The index is stored before the lookup. For an out-of-range index, get throws, but
	 * mProvincesIndex already holds the bad value, so getCity and getCitys keep throwing until a
	 * valid province is set. For example, getProvince(2) returns 天津市, and getCitys then returns
	 * Tianjin's 18 districts.
	 */
	public String getProvince(int index) {
		mProvincesIndex = index;
		return mProvinces.get(index);
	}
	
	/**
	 * The index is checked against the current province's inner list, so the valid range depends
	 * on the province: 0 to 4 after getProvince(23) (宁夏, 5 entries), but 0 to 39 after
	 * getProvince(3). As in getProvince, the index is stored even when get throws.
	 */
	public String getCity(int index) {
		mCitysIndex = index;
		return mCitys.get(mProvincesIndex).get(index);
	}

	/**
	 * Valid indices are 0 to 27, whatever province is chosen. The index is stored before the
	 * lookup, so it stays set even when get throws.
	 */
	public String getDepartment(int index){
		mDepartmentsIndex = index;
		return mDepartments.get(index);
	}

	/**
	 * Returns the stored list itself. Its positions are the indices getProvince accepts.
	 */
	public ArrayList<String>	getProvinces() {	
		return mProvinces;
	}
	
	/**
	 * Returns the stored inner list for the current mProvincesIndex, so the result changes with
	 * the last getProvince call. A caller holding an earlier result keeps the old province's list.
	 */
	public ArrayList<String>    getCitys(){
		return mCitys.get(mProvincesIndex);
	}

	/**
	 * Returns the stored list itself, in the order that getDepartment indexes.
	 */
	public ArrayList<String>    getDepartments(){
		return mDepartments;
	}
	
	/**
	 * 28 entries, with order giving the index. The catch-all 其它 is last at index 27, so new
	 * entries added after it shift it.
	 */
	private void initDepartment() {
		mDepartments = new ArrayList<String>();
		mDepartments.add("心血管");
		mDepartments.add("神经");
		mDepartments.add("肿瘤");
		mDepartments.add("消化");
		mDepartments.add("骨科");
		mDepartments.add("普外");
		mDepartments.add("胸外");
		mDepartments.add("泌外");
		mDepartments.add("肾内");
		mDepartments.add("妇产");
		mDepartments.add("皮肤");
		mDepartments.add("重症");
		mDepartments.add("医技");
		mDepartments.add("精神");
		mDepartments.add("耳鼻喉");
		mDepartments.add("内分泌");
		mDepartments.add("呼吸");
		mDepartments.add("血液");
		mDepartments.add("感染");
		mDepartments.add("整形");
		mDepartments.add("神外");
		mDepartments.add("麻醉");
		mDepartments.add("眼科");
		mDepartments.add("风湿");
		mDepartments.add("儿科");
		mDepartments.add("口腔");
		mDepartments.add("康复");
		mDepartments.add("其它");
	}
}
