/*
 * Static helpers that turn server JSON strings into app objects, reporting failures through the
 * return value instead of throwing. parseTargetResponse delegates to JsonParse and replaces a null
 * result with an error response. parseServerCards flattens two arrays into one list of header and
 * card sections, or returns null. parseAges and parseUser fill a ResponseResult only when the
 * server code is 0. They catch every exception and turn it into code -1 with an error message.
 */
package com.fenvolix.dyl.common;

import android.text.TextUtils;

import com.fenvolix.dyl.bean.Age;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.server.bean.ServerCardDetail;
import com.fenvolix.dyl.server.bean.ServerCardSection;
import com.fenvolix.dyl.server.bean.TargetResponse;
import com.dream.base.common.JsonParse;
import com.dream.base.common.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    public static TargetResponse parseTargetResponse(String data) {
        TargetResponse result = JsonParse.parse(data, TargetResponse.class);
        // A null from JsonParse becomes code -1 with a parse-error message, so callers never
        // receive null from this method.
        if (result == null) {
            result = new TargetResponse();
            result.setCode(-1);
            result.setMsg("数据解析异常");
        }
        return result;
    }

    public static List<ServerCardSection> parseServerCards(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String code = object.getString("code");
            // The code is compared as text; org.json's getString also turns a numeric 0 into "0",
            // and a missing "code" key throws and ends in the catch.
            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                List<ServerCardSection> sections = new ArrayList<>();
                JSONObject result = object.getJSONObject("result");
                JSONArray classes = result.getJSONArray("classifications");
                JSONArray targets = result.getJSONArray("targets");
                // Section order is fixed: a "热门分类" header with a "全部" link, each classification
                // card, a "目标群体" header, then each target card. For example, 3 classifications and
                // 2 targets give 7 entries.
                sections.add(new ServerCardSection(true, "热门分类", "全部", false));
                // 热门分类
                for (int i = 0; i < classes.length(); i++) {
                    JSONObject obj = classes.getJSONObject(i);
                    ServerCardDetail detail = new ServerCardDetail();
                    // Any missing or mistyped field throws, and the catch then discards the whole
                    // list, not just this card.
                    detail.setId(obj.getInt("id"));
                    detail.setCreateDate(obj.getLong("createDate"));
                    detail.setIsRecommend(obj.getString("isRecommend"));
                    detail.setName(obj.getString("name"));
                    detail.setPicUrl(obj.getString("picUrl"));
                    detail.setGrade(obj.getInt("grade"));
                    detail.setParentId(obj.getString("parentId"));
                    detail.setTgIds(obj.getString("tgIds"));
                    detail.setTgName(obj.getString("tgName"));
                    detail.setType(ServerCardDetail.TYPE_CLASS);
                    sections.add(new ServerCardSection(detail));
                }
                // 目标分类
                sections.add(new ServerCardSection(true, "目标群体", null, true));
                for (int i = 0; i < targets.length(); i++) {
                    JSONObject obj = targets.getJSONObject(i);
                    ServerCardDetail detail = new ServerCardDetail();
                    detail.setId(obj.getInt("id"));
                    detail.setName(obj.getString("name"));
                    detail.setPicUrl(obj.getString("picUrl"));
                    detail.setCreateDate(obj.getLong("createDate"));
                    // Targets fill only id, name, picture and date; the classification-only fields
                    // are left unset.
                    detail.setType(ServerCardDetail.TYPE_TARGET);
                    sections.add(new ServerCardSection(detail));
                }

                return sections;
            } else {
                // Null stands for both a non-zero code and any parse error, so callers cannot tell
                // them apart.
                return null;
            }


        } catch (Exception e) {
            return null;
        }
    }

    public static ResponseResult<Age> parseAges(String data) {
        ResponseResult<Age> result = new ResponseResult<>();
        try {
            JSONObject object = new JSONObject(data);
            // The code is read as a string and passed to Integer.parseInt, so a non-numeric code
            // throws and lands in the catch with code -1.
            result.setCode(Integer.parseInt(object.getString("code")));
            result.setMsg(object.getString("msg"));
            if (result.getCode() == 0) {
                JSONObject obj = object.getJSONObject("result");
                // A missing "result" key makes getJSONObject throw, which reaches the catch with
                // code -1.
                if (obj != null) {
                    List<Age> ages = new ArrayList<>();
                    JSONArray agesArray = obj.getJSONArray("ages");
                    for (int i = 0; i < agesArray.length(); i++) {
                        Age age = new Age();
                        JSONObject o = agesArray.getJSONObject(i);
                        age.setAge(o.getString("age"));
                        age.setId(o.getInt("id"));
                        age.setCreateDate(o.getLong("createDate"));
                        ages.add(age);
                    }
                    // Results are set even when the array is empty, giving an empty list.
                    result.setResults(ages);

                }

            }
            return result;
        } catch (Exception e) {
            // This overwrites any code and msg already read, so on a parse failure the server's
            // message is replaced.
            result.setCode(-1);
            result.setMsg("解析错误:" + e.getMessage());
            return result;
        }
    }

    public static ResponseResult<User> parseUser(String data) {
        ResponseResult<User> result = new ResponseResult<>();
        try {
            JSONObject object = new JSONObject(data);
            result.setCode(Integer.parseInt(object.getString("code")));
            result.setMsg(object.getString("msg"));
            if (result.getCode() == 0) {
                JSONObject obj = object.getJSONObject("result");
                if (obj != null) {
                    // getString on an object value returns its JSON text, which JsonParse then
                    // maps onto User.
                    User usr = JsonParse.parse(obj.getString("user"), User.class);
                    result.setResult(usr);
                }

            }
        } catch (Exception e) {
            result.setCode(-1);
            result.setMsg("解析错误:" + e.getMessage());
        }
        // Both the success path and the catch path return this same result object.
        return result;
    }
}
