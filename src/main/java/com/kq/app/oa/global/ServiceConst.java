/*
 * Holds the server address defaults and the request paths the app calls, and builds full URLs from
 * them. getUrl reads the host and port saved in the "kqoa" preference store, falling back to
 * default_ip and default_port, and appends the given path. Most constants are relative paths under
 * /sqgts or /kqmobile that follow that prefix; GET_PROGRESS_QUERY and GET_TQ already carry their
 * own scheme and host, so passing them to getUrl would give an invalid address. GET_RMWT and
 * GET_REPLY name the same path.
 */
package com.kq.app.oa.global;

import android.content.Context;

import com.kq.app.common.util.DPreference;

/**
 * 服务地址
 */
public final class ServiceConst {
    /**
     * 默认服务器IP
     */
    public static final String default_ip = "203.0.113.10";

    /**
     * 服务端口号
     */
    public static final String default_port = "8080";

    /**
     * 项目名称
     */
    public static final String server_name = "/appoa/services";

    /**
     * 获取 ip port
     */
    public static String getUrl(Context context, String path) {
        // The path goes straight after the port, so it must begin with a slash, and server_name is
        // not inserted. Host and port are looked up separately: with only an ip saved, the port
        // still falls back to 8080, so getUrl(context, LOGIN_URL) ends in
        // :8080/sqgts/user/app/login.
        return "http://" + DPreference.getInstance(context, "kqoa").get("ip", default_ip) +
                ":" + DPreference.getInstance(context, "kqoa").get("port", default_port) + path;
    }

    /**
     * 游客登录
     */
    public static final String TOURISTS_PERMISSIONS = "/sqgts/user/app/unlogin/permissions";

    /**
     * 登录
     */
    public static final String LOGIN_URL = "/sqgts/user/app/login";

    /**
     * 注册
     */
    public static final String REGISTERED_USER = "/sqgts/user/mobile/register";

    /**
     * 修改密码
     */
    public static final String MODIFIY_PWD = "/sqgts/user/modifiyPwd";

    /**
     * 版本信息
     */
    public static final String GET_VERSION = "/sqgts/version/serapp";

    /**
     * 获取轮播图
     */
    public static final String GET_LBT = "/sqgts/lbt/selectShowLbt";

    /**
     * 获取常见问题
     */
    public static final String GET_CJWT = "/sqgts/faq/selectAllFaq";

    /**
     * 获取留言反馈 或 其他栏目信息
     */
    public static final String GET_RMWT = "/sqgts/message/list";

    /**
     * 获取留言反馈 或 其他栏目信息
     */
    public static final String GET_REPLY = "/sqgts/message/list";

    /**
     * 获取留言反馈 或 其他栏目信息
     */
    public static final String GET_LYHF_ITEM = "/sqgts/message/gr/list";

    /**
     * 获取消息详情
     */
    public static final String GET_MSG_DETAIL = "/sqgts/message/list/pid";

    /**
     * 保存留言
     */
    public static final String SUBMIT_LEAVE_MSG = "/sqgts/message/insert/message";

    /**
     * 保存消息反馈
     */
    public static final String FK_SAVE = "/sqgts/fankui/save";

    /**
     * 获取办事指南
     */
    public static final String GET_BSZN = "/sqgts/bszn/bussyw/list";
    /**
     * 获取办事指南详情
     */
    public static final String GET_BSZN_DETAILS = "/sqgts/bszn/selectYwmcVoByYwlxId";
    /**
     * 获取进度
     */
    public static final String GET_JD = "/sqgts/gts/jd/list";

    /**
     * 代办任务
     */
    public static final String GET_TASKS = "/kqmobile/job/dbtask.json";
    /**
     * 已办任务
     */
    public static final String GET_YBTASKS = "/kqmobile/job/ybtask.json";

    /**
     * 获取进度查询
     */
    public static final String GET_PROGRESS_QUERY = "http://progress.example/WeiXinGateWay/jszw/inner/zuul/progressQuery/progressQuery";

    /**
     * 违法举证的 请求唯一id
     */
    public static final String GET_GUID = "/sqgts/report/getGuid";
    /**
     * 提交照片
     */
    public static final String SUBMIT_CLYS_PHOTO = "/sqgts/clys/upload";
    /**
     * 获取土地验收唯一id
     */
    public static final String GET_CL_GUID = "/sqgts/clys/getGuid";
    /**
     * 获取区域列表
     */
    public static final String GET_QY = "/sqgts/gts/selectQyList";
    /**
     * 获取国土所信息
     */
    public static final String GET_GTS = "/sqgts/gts/selectGtsInfo";
    /**
     * 提交违法举证
     */
    public static final String SUBMIT_WFJZ = "/sqgts/report/save";
    /**
     * 提交违法举证照片
     */
    public static final String SUBMIT_WFJZ_PHOTO = "/sqgts/report/upload";

    //获取天气
    public static final String GET_TQ = "https://free-api.heweather.com/s6/weather/forecast";
    /**
     * Both kbzcx paths are relative like the /sqgts entries above, so they are meant to be joined
     * through getUrl.
     */
    public static final String GET_KBZGSBG = "/sqgts/kbzcx/select";
    public static final String GET_KBZGSBG_QUERY = "/sqgts/kbzcx/getListByIndexId";


    /**
     * From here on the paths are .json endpoints under /kqmobile; they reach the same host and
     * port as the /sqgts paths because getUrl builds both from the one saved ip and port.
     */
    public static final String GET_OPINION_POWER="/kqmobile/flow/writeOpinionPower.json";
    public static final String GET_FLOW_ACTIONS="/kqmobile/flow/flowaction.json";
    public static final String GET_FLOW_STEPS="/kqmobile/flow/flowactionstep.json";
    public static final String GET_FLOW_STEP_ACTORS="/kqmobile/flow/flowactionstepactor.json";
    public static final String GET_FLOW_STEP_AND_ACTORS="/kqmobile/flow/flowactionsteproleuser.json";

    public static final String FLOW_SEND="/kqmobile/flow/send.json";
    public static final String DOWNLOAD_ATTACH = "/kqmobile/flow/flowAffixDown.json";

    /**
     * GET_FORM_DATA is the only path in this group under /kqmobile/form; the others sit under
     * /kqmobile/flow.
     */
    public static final String GET_FORMS="/kqmobile/flow/effinfo.json";
    public static final String GET_FORM_DATA="/kqmobile/form/getFormData.json";

    public static final String GET_FLOW_ATTACHS="/kqmobile/flow/attach.json";
    public static final String GET_FLOW_OPINIONS="/kqmobile/flow/getFlowOpinionEntityList.json";
    public static final String GET_FLOW_OPINION="/kqmobile/flow/select/person/Opinion.json";
    public static final String SAVE_FLOW_OPINION="/kqmobile/flow/writeOpinion.json";
}
