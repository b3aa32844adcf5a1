/*
 * Holds the app's shared constants in nested static classes: byte-size multipliers,
 * SharedPreferences key names, string and integer status codes, bundled agreement page addresses,
 * and every server address the client calls. The addresses form a chain. Server picks one set of
 * base addresses in its static block from the value of Config.isDebug. Api, PhoneWeb and
 * FileServer then build their fields by appending fixed paths to those bases when each of them is
 * first initialized. Java initializes Server before any of them reads a Server field, so the bases
 * are set before they are copied. Each derived string is a snapshot taken at that moment and is
 * never recomputed.
 */
package com.cydeto.freshfruit.util;

/**
 * 类名：Constant
 * 功能： 常量类
 */
public class Constant {

    ///////////////////////////////////////////////////////////////////////////
    // 数据大小常量
    ///////////////////////////////////////////////////////////////////////////
    public static class Bytes
    {
        /**
         * The base unit is a long, so every product below is computed in long arithmetic; with int
         * operands the terabyte step would overflow.
         */
        public static long _1B = 1;
        /**
         * Each size is 1024 times the one above it. Static fields initialize in textual order, so
         * this chain must stay in this order: here 1024 * 1 = 1024.
         */
        public static long _1KB = 1024 * _1B;
        public static long _1MB = 1024 * _1KB;
        /**
         * 1024 * 1048576 = 1073741824 bytes, which still fits in an int; the next step does not.
         */
        public static long _1GB = 1024 * _1MB;
        /**
         * 1024 * 1073741824 = 1099511627776, beyond the int maximum of 2147483647, so this value
         * depends on the long type carried down from _1B.
         */
        public static long _1TB = 1024 * _1GB;
        /**
         * 1024 * 1099511627776 = 1125899906842624, about 1.1e15, far below the long maximum of
         * roughly 9.2e18, so no step in this chain overflows.
         */
        public static long _1PB = 1024 * _1TB;
    }

    ///////////////////////////////////////////////////////////////////////////
    // SharedPreferences值常量
    ///////////////////////////////////////////////////////////////////////////
    public static class SPConstant
    {
        /**
         * These strings are the stored key names themselves. A value saved under one key can only
         * be read back with the same text, so changing a string here leaves data already saved
         * under the old text unreachable.
         */
        public static final String AppIsFirstIn = "app_is_first_in";
        public static final String CellularShowImg = "cellular_show_img";

        public static final String LocationCityStr = "location_city_str";
        public static final String LocationCityCode = "location_city_code"; // 当前选中城市的区号

        /**
         * The key text says resume_time while the constant name says RefreshTime. The string is
         * what gets stored, so keep the text as it is even if the name changes.
         */
        public static final String HomeFragmentRefreshTime = "home_fragment_resume_time";
        public static final String RecommonedFragmentRefreshTime = "recommoned_fragment_resume_time";
    }

    /**
     * Verification states are text codes, so they are compared by content with equals, not
     * numerically. The waiting state is "2", listed before the codes for not passed ("0") and
     * passed ("1").
     */
    public static class VerifyState
    {
        public final static String WAITING_4_VERIFY = "2";
        public final static String VERIFY_NO = "0";
        public final static String VERIFY_OK = "1";
        /**
         * NULL is the two-character text "-1", not a Java null. A field holding it is non-null and
         * must be checked by comparing its content.
         */
        public final static String NULL = "-1";
    }

    /**
     * Integer codes for the two kinds of goods: 0 for fruit and 1 for a set meal; no other value
     * is defined here.
     */
    public static class GoodType
    {
        public final static int Fruit = 0;
        public final static int Setmeal = 1;
    }

    ///////////////////////////////////////////////////////////////////////////
    // URL常量
    ///////////////////////////////////////////////////////////////////////////
    public static class URL
    {
        /**
         * Despite sitting inside URL, this is plain text, not an address. Any comparison against
         * it needs an exact character match, including the Chinese characters.
         */
        public static String INVALID_TOKEN = "token无效";

        /**
         * Base addresses for every remote call. They start as empty strings and are filled in by
         * the static block below, which runs once, when Server is first initialized.
         */
        public static class Server
        {
            public static String SERVER = "";
            /**
             * In mode 0 the logo is built from SERVER under a front-end path. In modes 1 and 2 it
             * is a separate absolute address, not derived from SERVER.
             */
            public static String SERVER_LOGO = "";
            public static String SERVER_FILE = "";
            public static String SERVER_API = "";
            public static String SERVER_PHONE_WEB = "";

            static {

                // Config.isDebug selects the set: 0 is marked local, 2 is marked 正式, and 1 is a
                // third set of hosts. Any other value matches no branch and leaves all five bases
                // empty. Every address in Api, PhoneWeb and FileServer then becomes its bare
                // relative path.
                if (Config.isDebug == 0)
                {
                    // SERVER must be assigned first in this branch, because the next three fields
                    // are built from it. Moving it below them would concatenate the empty initial
                    // value instead.
                    SERVER = "http://192.168.1.62:8081/";// 本地
                    SERVER_LOGO = SERVER + "fruit_fornt/static/common/images/phonelogo.png";
                    SERVER_FILE = "http://picweb.fruitshop-test.example/";
                    // Only this branch puts the API under a sub-path. In mode 0, Api.LOGIN
                    // resolves to SERVER + "fruit_impl/user/login"; in modes 1 and 2 it is SERVER
                    // + "user/login".
                    SERVER_API = SERVER + "fruit_impl/";
                    SERVER_PHONE_WEB = SERVER + "fruit_phone/";
                }
                else if (Config.isDebug == 1)
                {
                    SERVER = "http://phoneimpl.fruitshop-test.example/";
                    SERVER_LOGO = "http://www.fruitshop-test.example/static/common/images/phonelogo.png";
                    // The file host is the same string in modes 0 and 1; only mode 2 sends uploads
                    // to a different host.
                    SERVER_FILE = "http://picweb.fruitshop-test.example/";
                    // In this mode the API sits at the root of SERVER, so SERVER_API is the same
                    // string. The logo and phone web addresses are separate absolute values
                    // instead of being built from SERVER.
                    SERVER_API = SERVER;
                    SERVER_PHONE_WEB = "http://phone.fruitshop-test.example/";
                }
                else if (Config.isDebug == 2)
                {
                    SERVER = "http://phoneimpl.fruitshop.example/";// 正式
                    SERVER_LOGO = "http://www.fruitshop.example/static/common/images/phonelogo.png";
                    SERVER_FILE = "http://picweb.fruitshop.example/";
                    SERVER_API = SERVER;
                    SERVER_PHONE_WEB = "http://phone.fruitshop.example/";
                }
            }
        }

        /**
         * Endpoint addresses, each one SERVER_API plus a fixed path. Reading Server.SERVER_API
         * during Api's initialization forces Server's static block to run first. The results are
         * fixed strings, so a later assignment to Server.SERVER_API does not reach them.
         */
        public static class Api
        {
            public static String GET_VERIFY_CODE = Server.SERVER_API + "api/user/mobileVerifyCode";
            public static String SELL_REGISTER = Server.SERVER_API + "user/register";// 商家注册
            public static String VERIFY_CODE = Server.SERVER_API + "api/user/validVerifyCode";
            public static String LOGIN_NEW = Server.SERVER_API + "user/loginNew";
            public static String LOGIN = Server.SERVER_API + "user/login";
            public static String GET_USER_INFO = Server.SERVER_API + "user/userinfo";
            public static String GET_ADDRESS = Server.SERVER_API + "buyerAddress/display"; // 获取地址列表
            public static String GET_HEALTH_INFO = Server.SERVER_API + "user/recommend/getLatestInfo"; // 获取健康中心信息
            public static String GET_FUNCTION = Server.SERVER_API + "fruitEffect/display"; // 获取营养功能
            public static String GET_ALL_PROVINCE = Server.SERVER_API + "buyerAddress/getAllProvince"; // 获取所有省
            public static String GET_SOLARTERM = Server.SERVER_API + "solarTerm/solarTermList"; // 获取二十四节气
            public static String GET_CITY = Server.SERVER_API + "buyerAddress/getAllCity"; // 获取省下的所有市
            public static String INSERT_ADDRESS = Server.SERVER_API + "buyerAddress/insert"; // 添加地址
            public static String REMOVE_ADDRESS = Server.SERVER_API + "buyerAddress/delete"; // 删除地址
            public static String UPDATE_ADDRESS = Server.SERVER_API + "buyerAddress/update"; // 修改地址
            public static String CHANGE_PASSWORD = Server.SERVER_API + "user/updatePassword"; // 修改密码
            public static String CHANGE_PHONE_NUM = Server.SERVER_API + "user/updateMobilePhone"; // 修改手机号码
            public static String CHG_USERNAME = Server.SERVER_API + "user/updateUserName"; // 用户用户名
            public static String UPDATE_USER_HEAD = Server.SERVER_API + "user/updateUserHeadPic"; // 更新用户头像
            public static String FRUIT_GARDEN = Server.SERVER_API + "knowledge/gardening_fruit"; // 果树园
            public static String TASTE_GARDEN = Server.SERVER_API + "knowledge/flavor_fruit"; // 尝鲜园
            public static String GET_PHONE = Server.SERVER_API + "user/getMobilePhone";
            public static String EXIT_LOGIN = Server.SERVER_API + "user/logout";
            public static String PRE_SELL = Server.SERVER_API + "booking/index"; // 预售
            public static String CART = Server.SERVER_API + "fruitCart/fruitCartInfo"; // 获取购物车信息
            public static String ADD_CART = Server.SERVER_API + "fruitCart/fruitCartAppend"; // 添加购物车
            public static String GET_ALL_PROVINCE_CITY_BY_GOODSID = Server.SERVER_API + "seller/grower/logistics/queryPlace"; // 获取农户可以发货的城市
            public static String GET_ALL_PROVINCE_CITY = Server.SERVER_API + "seller/grower/logistics/getAllPinvicCity"; // 获取全国的城市
            /**
             * Resolves to the same path as UPDATE_FRUIT_NUMBER further down. The two names are
             * separate fields, so editing one does not change the other.
             */
            public static String UPDATE_CART_NUM = Server.SERVER_API + "booking/update_fruit_number";//更新购物车数量
            public static String GET_DEFAULT_ADDRESS = Server.SERVER_API + "buyerAddress/getDefault"; // 获取默认收货地址
            public static String APPLY_FARMER = Server.SERVER_API + "farmer/farmerVarify"; // 申请农户认证
            public static String APPLY_RETAILER = Server.SERVER_API + "retailer/retailerApply"; // 申请零售商认证
            public static String APPLY_DIY = Server.SERVER_API + "diy/diyApply"; // 申请DIY认证
            public static String APPLY_DIETITIAN = Server.SERVER_API + "dietician/dieticianApply"; // 申请营养师认证
            public static String APPLY_REALNAME = Server.SERVER_API + "user/realNameVerify"; // 用户实名认证
            public static String DELETE_CART_FRUIT = Server.SERVER_API + "fruitCart/goodsCartDelete"; // 购物车删除
            public static String GET_PAPER_TYPE = Server.SERVER_API + "direcitory/identityType"; // 获取证件类型
            public static String UPDATE_FRUIT_NUMBER = Server.SERVER_API + "booking/update_fruit_number"; // 更新购物车商品数量
            public static String WORK_TYPE = Server.SERVER_API + "direcitory/activityLevel"; // 获取工作类型
            public static String NUTRITION_FUNCTION = Server.SERVER_API + "direcitory/fruitDisease"; // 获取功能列表
            public static String UPDATE_USER_INFO = Server.SERVER_API + "user/updateUserInfo"; // 更新个人信息
            public static String UPDATE_USER_MORE = Server.SERVER_API + "user/updateUserMore"; // 更新用户补充信息
            public static String USER_MORE_INFO = Server.SERVER_API + "user/userMoreInfo"; // 获取用户补充信息
            public static String PLACE_AN_ORDER = Server.SERVER_API + "fruitCart/customerOrder"; // 下单
            public static String PLACE_AN_ORDER_presale = Server.SERVER_API + "fruitCart/confirmPreDeal"; // 预付款提交
            public static String GET_DIETICIAN = Server.SERVER_API + "dietician/dieticianInfo"; // 获取营养师信息
            public static String APPEND_TO_FOOT_PRINT = Server.SERVER_API + "footPrint/FootPrintAppend"; // 添加地图足迹
            public static String GET_FOOT_PRINT = Server.SERVER_API + "footPrint/getFootPrint"; // 获取地图足迹
            public static String REMOVE_FROM_FOOT_PRINT = Server.SERVER_API + "footPrint/FootPrintRemove"; // 移除地图足迹
            public static String GET_COLLECTION_SHOP = Server.SERVER_API + "shopConnection/myCollection"; // 获取收藏的卖家
            public static String COLLECTION_SHOP_DATA = Server.SERVER_API + "shopConnection/shopCollectionAppend"; // 收藏卖家
            public static String GET_FARMER_INFO = Server.SERVER_API + "farmer/getFarmerInfo"; // 获取卖家信息
            public static String REMOVE_FROM_COLLECTED = Server.SERVER_API + "shopConnection/shopCollectionRemove"; // 移除收藏的卖家
            public static String GOODS_ONSALE = Server.SERVER_API + "goodsInfo/goodsOnSale"; // 获取在售商品
            public static String GOODS_OFFSALE = Server.SERVER_API + "goodsInfo/goodsOffSale"; // 获取取下架商品
            public static String GOODS_NOPASS = Server.SERVER_API + "goodsInfo/disPlayNoVerifyGoods"; // 获取待审核和未通过审核的列表
            public static String UPDATE_FARMER_INFO = Server.SERVER_API + "farmer/updateFarmerInfo"; // 更新农户信息
            public static String GET_DIY_INFO = Server.SERVER_API + "diy/getDiyInfo"; // 获取DIY信息
            public static String GET_RETAILER_INFO = Server.SERVER_API + "retailer/getRetailerInfo"; // 获取零售商信息
            public static String GET_DIETITIAN_INFO = Server.SERVER_API + "dietician/myDieticianInfo"; // 获取营养师信息
            public static String UPDATE_RETAILER_SHOP_INFO = Server.SERVER_API + "retailer/updateRetailerInfo"; // 更新零售商信息
            public static String UPDATE_DIETICIANINFO = Server.SERVER_API + "dietician/udpateDieticianInfo"; // 更新营养师信息
            public static String UPDATE_DIY_SHOP_INFO = Server.SERVER_API + "diy/updateDiyInfo"; // 更新DIY信息
            public static String GET_USER_VERIFY_STATUS = Server.SERVER_API + "user/getVerifyStatus"; // 获取用户认证身份
            public static String OFF_SELLING_FRUIT = Server.SERVER_API + "goodsInfo/outOfShelf"; // 水果下架
            public static String UP_SELLING_FRUIT = Server.SERVER_API + "goodsInfo/startSelling"; // 水果上架
            public static String REMOVE_SELLING_FRUIT = Server.SERVER_API + "goodsInfo/deleteGoodsByIds"; // 移除水果
            public static String GET_FARMER_SHOP_SELL_FRUIT = Server.SERVER_API + "goodsInfo/getShopOnSale"; // 获取店铺所有在售水果
            public static String GET_FRUIT_DETAIL_DATA = Server.SERVER_API + "goodsInfo/goodsDetail"; // 获取当前商品详细数据
            /**
             * Marked deprecated, so each use draws a compiler warning. The address itself is still
             * built from SERVER_API like its neighbours.
             */
            @Deprecated
            public static String GET_BASKET_NUM = Server.SERVER_API + "fruitCart/cartGoodsNum"; // 获取购物篮数量
            public static String GET_SHOP_DETAIL = Server.SERVER_API + "fruitShop/getShopInfo"; // 获取店铺详细信息
            public static String GET_DIY_TODAY_PACKAGE = Server.SERVER_API + "/setmeal/getSetmealDiyInfo"; // 获取DIY当前发布套餐
            public static String DIY_RELEASE_TODAY_PACKAGE = Server.SERVER_API + "/setmeal/publicDiySetmeal"; // 发布DIY套餐
            public static String NOTIFY_SUCCESS = Server.SERVER_API + "customerOrder/updatePayState"; // 通知服务器，已经支付成功
            public static String CHINEASE_TEST = Server.SERVER_API + "direcitory/gethabitusType"; // 中医体质测试
            public static String CANCEL_COLLECT_SHOP = Server.SERVER_API + "shopConnection/shopCollectionCancel"; //取消收藏店铺
            public static String BODY_HEALTH_TEST = Server.SERVER_API + "direcitory/getBmi"; //健康检测
            public static String GET_USER_ORDER_LIST = Server.SERVER_API + "customerOrder/getOrderList"; // 获取用户订单列表
            public static String GET_ORDER_DETAIL = Server.SERVER_API + "customerOrder/getOrderDetail"; // 获取用户订单详细信息
            public static String GET_FARMER_ORDER_LIST = Server.SERVER_API + "farmerOrder/getFammerPayOrderList"; // 获取已付款农户订单列表
            public static String GET_RETAILER_ORDER_LIST = Server.SERVER_API + "retailerOrder/getPayOrderList"; // 获取已支付零售商订单列表
            public static String GET_DIY_ORDER_LIST = Server.SERVER_API + "diyOrder/getDiyOrderList"; // 获取已支付DIY订单列表
            public static String GET_ORDER_STATUS = Server.SERVER_API + "customerOrder/getOrderNum"; // 获取订单数量状态
            public static String SAVE_PHONE_VERSION = Server.SERVER_API + "phoneVersion/savePhoneVersion"; // 保存手机版本
            public static String FARMER_HAVE_PLACE_FRUITCLASS = Server.SERVER_API + "seller/grower/logistics/isHavePlaceAndClasses"; // 渤农户是否有水果分类和物流地址
            public static String GET_FARMER_ORDER_NUM = Server.SERVER_API + "farmerOrder/getOrderNum"; // 获取渤农户所有订单数
            public static String GET_RETAILER_ORDER_NUM = Server.SERVER_API + "retailerOrder/getOrderNum"; // 获取零售商所有订单数
            public static String GET_DIY_ORDER_NUM = Server.SERVER_API + "diyOrder/getOrderNum"; // 获取DIY所有订单数
            public static String ADD_COLLECT_FRUIT = Server.SERVER_API + "goodsCollection/goodsCollectionAppend"; // 收藏水果
            public static String CANCEL_COLLECT_FRUIT = Server.SERVER_API + "goodsCollection/goodsCollectionCancel"; // 取消收藏水果
            public static String GET_COLLECT_FRUIT = Server.SERVER_API + "goodsCollection/myCollection"; // 获取收藏的水果
            public static String REMOVE_COLLECT_FRUIT = Server.SERVER_API + "goodsCollection/goodsCollectionRemove"; // 移除收藏水果
            public static String GET_FRUIT_COIN = Server.SERVER_API + "coins/myCoins"; // 获取用户金币
            public static String USER_CONFIRM_ORDER = Server.SERVER_API + "fruitShopOrder/comfireOrder"; // 用户确认收货
            public static String USER_REFUND_ORDER = Server.SERVER_API + "fruitShopOrder/refundOrder"; // 用户申请退货
            public static String USER_CONTUNINE_PAY_LAST_FEE = Server.SERVER_API + "customerOrder/pay_balance"; // 预售继续支付尾款
            public static String USER_CANCEL_ORDER = Server.SERVER_API + "fruitShopOrder/cancelOrder"; // 取消订单
            public static String USER_CONTINUE_ORDER = Server.SERVER_API + "customerOrder/continuPay"; // 继续支付订单
            public static String USER_DELETE_ORDER = Server.SERVER_API + "fruitShopOrder/deleteOrder"; // 用户删除订单
            /**
             * The four delete-order constants for user, farmer, DIY and retailer all resolve to
             * the same path. Using one in place of another does not change the address that is
             * called.
             */
            public static String FARMER_DELETE_ORDER = Server.SERVER_API + "fruitShopOrder/deleteOrder"; // 农户删除订单
            public static String DIY_DELETE_ORDER = Server.SERVER_API + "fruitShopOrder/deleteOrder"; // DIY删除订单
            public static String RETAILER_DELETE_ORDER = Server.SERVER_API + "fruitShopOrder/deleteOrder"; // 零售商删除订单
            public static String FARMER_SEND_GOODS = Server.SERVER_API + "farmerOrder/sendGoods"; // 农户发货
            public static String GET_EXPRESS_DATA = Server.SERVER_API + "customerOrder/expressList"; // 获取快递信息
            public static String GET_SHOP_EXPRESS_DATA = Server.SERVER_API + "customerOrder/getExpressByShopsn"; // 获取快递信息
            public static String GET_GOODS_EVALUATE_LIST = Server.SERVER_API + "customerRate/getGoodsRate"; // 获取服务器水果评论列表
            public static String GET_DIETICIAN_ARTICAL_LIST = Server.SERVER_API + "dietician/dieticianNews"; // 获取营养师文章列表
            public static String COMMENT_GOODS = Server.SERVER_API + "customerRate/cusutomerPubRate/"; // 评价水果
            public static String GET_PRE_ORDER_INFO = Server.SERVER_API + "customerOrder/userSettlement"; // 预下单
            public static String GET_PRE_ORDER_INFO_BuyNow = Server.SERVER_API + "fruitCart/buyNow"; // 立即购买，直接下单
            public static String GET_DIETICAN_COMBO_LIST = Server.SERVER_API + "dietician/fruitSetMeal"; // 获取营养师套餐
            public static String GET_FRUIT_TYPE = Server.SERVER_API + "seller/getFruitClass"; // 获取水果分类
            public static String GET_FRUIT_UNIT = Server.SERVER_API + "seller/getFruitUnit"; // 获取水果份量单位
            public static String GET_FREIGHT_MODEL = Server.SERVER_API + "seller/getFruitFreight"; // 获取自定义运费模式
            public static String GET_MARKET_AREA_MODEL = Server.SERVER_API + "seller/grower/logistics/place_index"; // 获取发货地信息
            public static String UPDATE_FREIGHT_MODEL = Server.SERVER_API + "seller/saveOrUpdateFreightModel"; // 更新运费模式
            public static String DELETE_FREIGHT_MODEL = Server.SERVER_API + "seller/deleteFreight"; // 删除运费模式
            public static String DELETE_MARKET_AREA_MODEL = Server.SERVER_API + "seller/grower/logistics/deletePlace"; // 删除发货地址
            public static String FARMER_RELEASE_GOODS = Server.SERVER_API + "seller/saveSellerGoods"; // 农户发布新商品
            public static String SEARCH_GOODS = Server.SERVER_API + "search/goods"; // 搜索商品
            public static String BMI_RECOMMEND_FRUIT = Server.SERVER_API + "user/recommend/myBMI"; // BMI检测推荐水果
            public static String BODY_RECOMMEND_FRUIT = Server.SERVER_API + "user/recommend/nutritionProblem"; // 身体症状推荐水果
            public static String PRIVATE_RECOMMEND_FRUIT = Server.SERVER_API + "user/recommend/personalTailor"; // 私人定制推荐水果
            public static String GET_CITY_CODE = Server.SERVER_API + "sysDivision/queryCityCodeByName"; // 获取城市编码
            public static String PUBLISH_ARTICLES = Server.SERVER_API + "dietician/saveSetmealNews"; // 发布套餐评论
            public static String GET_PRODUCE_PROGRESS_LIST = Server.SERVER_API + "seller/grower/produce/produceProcess"; // 获取种植过程列表
            public static String GET_PRODUCE_PROGRESS_GOODSID = Server.SERVER_API + "seller/grower/produce/fruitProduceProcess"; // 获取种植流程列表
            public static String GET_PRODUCE_PROGRESS = Server.SERVER_API + "seller/grower/produce/ajaxProduceProcess"; // 获取种植过程
            public static String DELETE_PRODUCE_PROGRESS = Server.SERVER_API + "seller/grower/produce/deleteProduceProcess"; // 删除种植过程
            public static String ADD_UPDATE_PRODUCE_PROGRESS = Server.SERVER_API + "seller/grower/produce/saveProduceProcess"; // 添加修改种植过程
            public static String ADD_UPDATE_SAFE = Server.SERVER_API + "seller/grower/shopsafe/save"; // 添加修改安全声明
            public static String ADD_SET_MEAL = Server.SERVER_API + "dietician/saveSetmeal"; // 添加套餐
            public static String ADD_BAND_CARD = Server.SERVER_API + "bank/saveBankCard"; // 添加银行卡
            public static String GAIN_BAND_LIST = Server.SERVER_API + "bank/myBanks"; // 获取银行卡列表
            public static String SETTLE = Server.SERVER_API + "user/dietitian/calculate_balance"; // 获取结算信息
            public static String SAVE_BALANCE = Server.SERVER_API + "user/dietitian/save_balance"; // 提交结算
            public static String GET_FOOD = Server.SERVER_API + "dietician/queryByCode"; // 获取食材
            public static String DELETE_BAND_CARD = Server.SERVER_API + "bank/delBankCard"; // 删除银行卡
            public static String GET_BAND_BRANCH_LIST = Server.SERVER_API + "bank/findBankCard"; // 获取银行支行下拉列表支持联想
            public static String GET_SHOPSAFE = Server.SERVER_API + "seller/grower/shopsafe/index"; // 获取安全声明
            public static String DELETE_SHOPSAFE = Server.SERVER_API + "seller/grower/shopsafe/delete"; // 删除安全声明
            public static String GET_SHOP_ACCOUNT = Server.SERVER_API + "user/dietitian/index_pruse"; // 获取店长账户信息
            /**
             * Differs from GET_SHOP_ACCOUNT only by the missing user/ prefix. The two resolve to
             * different addresses despite sharing the same final segment.
             */
            public static String GET_DIETITIAN_ACCOUNT = Server.SERVER_API + "dietitian/index_pruse"; // 获取营养师账户信息
            public static String ACCOUNT_ORDER_LIST = Server.SERVER_API + "dietician/balance"; // 账户订单列表
            public static String ACCOUNT_FINISH_ORDER_LIST = Server.SERVER_API + "dietician/veiw_balance"; // 账户已结算订单列表
            public static String GET_ALL_FRUIT = Server.SERVER_API + "farmer/displayByCode"; // 获取所有水果列表
            public static String GET_HOME_DATA = Server.SERVER_API + "user/mobile_homePage_init"; // 获取首页数据
            public static String GET_HOME_LIST = Server.SERVER_API + "user/recommend/indexPageGoods"; // 获取首页推荐商品列表
            public static String ADD_FRUIT_TYPE = Server.SERVER_API + "seller/grower/shop/insertShopFruitClass"; // 添加水果分类
            public static String DELETE_FRUIT_TYPE = Server.SERVER_API + "seller/grower/shop/removeShopFruitClass"; // 删除水果分类
            public static String SEARCH_SHOP = Server.SERVER_API + "search/shop"; // 搜索店铺
            public static String SAVE_MARKET_AREA_MODEL = Server.SERVER_API + "seller/grower/logistics/savePlace"; // 保存市场模型
            public static String GET_THREE_FOOD = Server.SERVER_API + "user/recommend/threeMeals"; // 获取三餐
            public static String CHANGE_ONE_OF_THREE = Server.SERVER_API + "user/recommend/oneOfThreeMeals"; // 换一份三餐中的套餐
            public static String GET_ONE_OF_THREE = Server.SERVER_API + "user/recommend/oneOfSetmeal"; // 通过id获取一套套餐
            public static String GET_PIC_NAME = Server.SERVER_API + "user/getUserNameAndHeadPic"; // 获取用户名和头像
            public static String SEND_BUG = Server.SERVER_API + "api/user/sendPhoneBugEmail"; // 发送BUG日志
            public static String APPLY_REFUND = Server.SERVER_API + "customerOrder/applyBackOrder"; // 申请退货
            public static String GET_GOODS_SPEC = Server.SERVER_API + "seller/goodsSpec"; // 获取商品规格和偏好
            public static String GET_COMMENT_FOR_FARMER = Server.SERVER_API + "sellerRate/sellerRateGoodsList"; // 获取农户评论列表
            public static String GET_COMMENT_FOR_USER = Server.SERVER_API + "customerRate/customerRateList"; // 获取用户评论列表
            public static String GET_COMMENT_OF_USER_BY_COMMENT_ID = Server.SERVER_API + "customerRate/getCustomerById"; // 通过评论ID获取用户评论数据
            public static String FARMER_COMMENT = Server.SERVER_API + "sellerRate/sellerSub"; // 农户评论
            public static String CHECK_UPDATE_IN_SMART_WAY = Server.SERVER_API + "api/user/queryByVersionCode"; // 智能更新,检查应用更新
            public static String FIND_GARDEN = Server.SERVER_API + "seller/goods/findGarden"; // 获取果树园或者尝鲜园的地点以及水果分类
            public static String SAVE_FRUIT_CLASS = Server.SERVER_API + "seller/shopClass/saveFruit"; // 保存我的水果分类
            public static String COMMODIY_Promise = Server.SERVER_API + "goodsInfo/goods_promise"; // 获取商品承诺
            public static String GET_SPOTLIGHTS = Server.SERVER_API + "platform/news/index"; // 获取平台新闻列表
            /**
             * This path is a prefix of the GET_SPOTLIGHTS path, which only adds /index; the two
             * resolve to different endpoints.
             */
            public static String GET_SPOTLIGHT_DETAIL = Server.SERVER_API + "platform/news"; // 获取平台新闻详情
            public static String GET_EXPRESS = Server.SERVER_API + "seller/grower/logistics/findExpress"; // 获取快递公司
            public static String EXPRESS_DETAIL = Server.SERVER_API + "seller/getFruitPlace"; // 获取商品明细发货地/运送时间

        }

        /**
         * Addresses of web pages on the phone web host, built from SERVER_PHONE_WEB in the same
         * way Api uses SERVER_API. In mode 0 this base is itself SERVER plus a sub-path, so these
         * pages follow the local server too.
         */
        public static class PhoneWeb
        {
            /**
             * Points at the installable package file rather than a page. It follows the selected
             * environment like every other field built from SERVER_PHONE_WEB.
             */
            public static String DOWNLOAD_UPDATE = Server.SERVER_PHONE_WEB + "static/common/android/fruitshop.apk";
            public static String CHECK_UPDATE = Server.SERVER_PHONE_WEB + "static/update.html";
            public static String WHAT_IS_BMI = Server.SERVER_PHONE_WEB + "static/BMI.html";
            /**
             * Ends with an underscore and no page suffix, so it is a prefix that needs more text
             * appended before it names a page.
             */
            public static String FRUIT_GARDEN_URL = Server.SERVER_PHONE_WEB + "fruitJsp/app_details_";
            public static String DIETITIAN_ARTICAL = Server.SERVER_PHONE_WEB + "fruitJsp/dieticianNewsDetail";//营养师-营养百科-详情
            public static String DIETITIAN_INFO = Server.SERVER_PHONE_WEB + "fruitJsp/dieticianInfoForPage"; //营养师信息
            public static String PINGUOGUO = Server.SERVER_PHONE_WEB + "fruitJsp/group"; //拼购果
            public static String PRESALE = Server.SERVER_PHONE_WEB + "fruitJsp/presale.html"; //预售
            public static String SHARE_FRUIT_DETAIL = Server.SERVER_PHONE_WEB + "goodsPay/goToIndexPay"; // 分享商品详情
            public static String SHARE_FRUIT_SHOP = Server.SERVER_PHONE_WEB + "fruitJsp/getShopInfo.html"; // 分享店铺详情
            public static String GOODS_DATA = Server.SERVER_PHONE_WEB + "fruitJsp/goodsData"; // 商品详情
            public static String SETMEA_DETAIL = Server.SERVER_PHONE_WEB + "fruitJsp/setmealDetail"; // 套餐详情
            public static String NEWS_DETAIL = Server.SERVER_PHONE_WEB + "platform/go_details"; // 新闻详情


        }

        /**
         * Upload and image download addresses. Field initializers and the static block run in the
         * order they appear in the text, which matters for DOWNLOAD_PIC_PATH below.
         */
        public static class FileServer
        {
            public static String UPLOAD_IMG = Server.SERVER_FILE + "file/ossUpload";
            /**
             * Written as an absolute address rather than built from Server.SERVER_FILE, so unlike
             * UPLOAD_IMG it stays the same whatever Config.isDebug holds.
             */
            @Deprecated
            public static String UPLOAD_LOG = "http://picweb.fruitshop.example/file/uploadPhoneLogFile";
            /**
             * This empty initializer runs before the static block that follows it, so the block's
             * assignment wins. If no branch matches, the empty string remains, and image addresses
             * built from it stay relative.
             */
            public static String DOWNLOAD_PIC_PATH = "";

            static {
                // The mode is read here on its own instead of being derived from SERVER_FILE, so
                // the upload host and the download bucket are chosen independently. Modes 0 and 1
                // share one bucket; mode 2 has its own.
                if (Config.isDebug == 0) {
                    DOWNLOAD_PIC_PATH = "http://fruit-beta.oss.example/";
                }
                else if (Config.isDebug == 1) {
                    DOWNLOAD_PIC_PATH = "http://fruit-beta.oss.example/";
                }
                else if (Config.isDebug == 2) {
                    DOWNLOAD_PIC_PATH = "http://fruit-release.oss.example/";
                }
            }

            /**
             * Set after the static block because it comes later in the text. It depends only on
             * Server.SERVER_FILE, not on DOWNLOAD_PIC_PATH.
             */
            public static String FARMER_RELEASE_GOODS_IMAGE = Server.SERVER_FILE + "file/ossUploadGoodsFile";



        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // WebJsType
    ///////////////////////////////////////////////////////////////////////////
    public static final class WebJsType
    {
        /**
         * Type codes are the strings "0" to "6", each distinct. A value arriving as text must be
         * compared with equals, and a number must be converted to text first.
         */
        public static String YuShou = "0";
        public static String PinGuoGuo = "1";
        public static String DietitianArticle = "2";
        public static String DietitianPackage = "3";
        public static String DietitianArticleList = "4";
        public static String DietitianArticleComment = "5";
        public static String BuyFruit = "6";
    }

    /**
     * Only 1 and 2 are defined. A value of 0, or any other integer, matches neither constant.
     */
    public static final class Sex
    {
        public static final int Male = 1;
        public static final int Female = 2;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 营养师临床等级
    ///////////////////////////////////////////////////////////////////////////
    public static class DietitianClinical
    {
        /**
         * Clinical levels use codes "1" to "4", and the public levels below use "5" to "8". The
         * two ranges never overlap, so a code alone shows which scale it belongs to.
         */
        public static String PRIMARY = "1";// 初级
        public static String INTERMEDIATE = "2";// 中级
        public static String SENIOR = "3";// 高级
        public static String CLINICAL = "4";// 临床
    }

    ///////////////////////////////////////////////////////////////////////////
    // 营养师公共等级
    ///////////////////////////////////////////////////////////////////////////
    public static class DietitianPublic
    {
        /**
         * Numbering continues from the clinical scale, so ONE_LEVEL is "5", not "1"; parsing a
         * public level to a number gives 5 to 8.
         */
        public static String ONE_LEVEL = "5";// 一级
        public static String TWO_LEVEL = "6";// 二级
        public static String THREE_LEVEL = "7";// 三级
        public static String FOUR_LEVEL = "8";// 四级
    }

    public static final class AgreeUrl
    {
        public static String DIY = "file:///android_asset/agree/diy_agree.html";
        public static String Privacy = "file:///android_asset/agree/privacy_agree.html";
        public static String Farmer = "file:///android_asset/agree/farmer_agree.html";
        public static String Retailer = "file:///android_asset/agree/retailer_agree.html";
        public static String User = "file:///android_asset/agree/user_agree.html";
        public static String Dietitian = "file:///android_asset/agree/dietitian_agree.html";
        public static String Delivery = "file:///android_asset/agree/delivery_agree.html";
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息未读标志
    ///////////////////////////////////////////////////////////////////////////
    public static class MsgReadFlag
    {
        /**
         * Read is 0 and unread is 1, the reverse of a flag named for being read. A value of 1
         * therefore marks a message not yet read.
         */
        public final static int HasRead = 0;
        public final static int NotRead = 1;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息类型
    ///////////////////////////////////////////////////////////////////////////
    public static class MsgType
    {
        /**
         * -1 sits outside the 0 to 2 range of the actual message types, so the all-messages value
         * cannot collide with any single type.
         */
        public static int AllMsg = -1; // 全部消息
        public static int SysMsg = 0; // 系统消息
        public static int DeliverMsg = 1; // 配送公告
        public static int ActivityMsg = 2; // 活动消息
    }

    ///////////////////////////////////////////////////////////////////////////
    // 聊天类型
    ///////////////////////////////////////////////////////////////////////////
    public static class ChatMsgType
    {
        /**
         * Only two values exist, 0 and 1, so any value that is not Come is treated as Go only if
         * the calling code checks for exactly one of them.
         */
        public final static int Come = 0;
        public final static int Go = 1;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // 聊天消息内容类型
    ///////////////////////////////////////////////////////////////////////////
    public static class ChatMsg
    {
        /**
         * Content kinds use 0 for text and 1 for image. These are the same numbers as ChatMsgType
         * above, so each value is valid in both, and a mix-up between the two fields raises no
         * error.
         */
        public static int Text = 0;
        public static int Img = 1;
    }

}
