/*
 * Turns XML reply strings into typed result objects, picking the object type by a numeric command
 * code. parseOperationInfo switches on that code, and almost every branch first calls parseToMap.
 * parseToMap parses the XML and uses flattenXml to turn the element tree under the root into one
 * flat map, keyed by joined tag paths. Most branches then read the "status" key, mark success when
 * it equals "success" in any letter case, and copy named keys into an entity. Repeated child
 * records (dict, skin, recommend, msg) are read by a rising index until a probe finds none of the
 * fields that identify a record. The class keeps no state, and every method is static.
 */
package com.iflytek.business.operation.impl;

import android.text.TextUtils;

import com.iflytek.business.operation.entity.AboutInfo;
import com.iflytek.business.operation.entity.BasicInfo;
import com.iflytek.business.operation.entity.CustomizeInfo;
import com.iflytek.business.operation.entity.FeeInfo;
import com.iflytek.business.operation.entity.HotWordInfo;
import com.iflytek.business.operation.entity.LoginInfo;
import com.iflytek.business.operation.entity.NetworkClassDictInfoItem;
import com.iflytek.business.operation.entity.NetworkClassDictsInfo;
import com.iflytek.business.operation.entity.NetworkSkinInfo;
import com.iflytek.business.operation.entity.NetworkSkinInfoItem;
import com.iflytek.business.operation.entity.NotifyInfo;
import com.iflytek.business.operation.entity.NotifyItem;
import com.iflytek.business.operation.entity.RecommendInfo;
import com.iflytek.business.operation.entity.RecommendItem;
import com.iflytek.business.operation.entity.RunConfigInfo;
import com.iflytek.business.operation.entity.StrokeInfo;
import com.iflytek.business.operation.entity.UpdateInfo;
import com.iflytek.business.operation.entity.UpdateType;
import com.iflytek.business.operation.entity.UploadPersonalizedVoiceUserDataInfo;
import com.iflytek.business.operation.entity.UserDictInfo;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.util.log.Logging;
import com.iflytek.util.xml.XmlElement;
import com.iflytek.util.xml.XmlParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议结构(此处使用XML)
 */
public final class OperationResultFactory {

	/**
	 * Builds the downloadable dictionary list from keys such as dict0dictid and dict0name, and
	 * returns null when the status is missing. The count value must be numeric; a missing or
	 * non-numeric count lets the NumberFormatException from Integer.parseInt reach the caller.
	 */
	private static NetworkClassDictsInfo parseClassDicts(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		NetworkClassDictsInfo classDictsInfo = null;
		// 转化
		HashMap<String, String> resultMap = parseToMap(result);
		if (resultMap == null) {
			return null;
		}
		String status = resultMap.get("status");
		if (!TextUtils.isEmpty(status)) {
			classDictsInfo = new NetworkClassDictsInfo();
			classDictsInfo.setSuccessful(status.equalsIgnoreCase("success"));
			classDictsInfo.setDesc(resultMap.get("descinfo"));
			classDictsInfo.setTotal(Integer.parseInt(resultMap.get("count")));
			// The index i matches the number that flattenXml adds to any element that has
			// children. Because of this, even a single <dict> block flattens to dict0..., so the
			// loop must start at 0. The loop ends at the first i where both linkurl and dictid are
			// empty.
			for (int i = 0;; i++) {
				String temp = resultMap.get("dict" + i + "id");
				// Unlike version, id and wordcount are parsed with no catch, so a non-numeric
				// value throws out of the method.
				int index = temp == null ? 0 : Integer.parseInt(temp);
				String dictId = resultMap.get("dict" + i + "dictid");
				String dictName = resultMap.get("dict" + i + "name");
				String dictAuthor = resultMap.get("dict" + i + "author");
				String dictDesc = resultMap.get("dict" + i + "desc");
				String dictLinkUrl = resultMap.get("dict" + i + "linkurl");
				temp = resultMap.get("dict" + i + "version");
				// The version resolves in three ways: absent gives 0, "3" gives 3, and a present
				// but non-numeric value such as "abc" stays at 1 because the empty catch keeps the
				// placeholder.
				int dictVersion = temp == null ? 0 : 1;
				if (dictVersion != 0) {
					try {
						dictVersion = Integer.parseInt(temp);
					} catch (NumberFormatException e) {
					}
				}
				temp = resultMap.get("dict" + i + "wordcount");
				int dictWordCount = temp == null ? 0 : Integer.parseInt(temp);
				String dictType = resultMap.get("dict" + i + "type");
				String dictExample = resultMap.get("dict" + i + "example");
				String dictUpDate = resultMap.get("dict" + i + "lasttime");
				if (TextUtils.isEmpty(dictLinkUrl) && TextUtils.isEmpty(dictId)) {
					break;
				}
				NetworkClassDictInfoItem networkClassDictInfoItem = new NetworkClassDictInfoItem();
				networkClassDictInfoItem.setIndex(index);
				networkClassDictInfoItem.setDictAuthor(dictAuthor);
				networkClassDictInfoItem.setDictDescription(dictDesc);
				networkClassDictInfoItem.setDictId(dictId);
				networkClassDictInfoItem.setDictName(dictName);
				networkClassDictInfoItem.setDictExamples(dictExample);
				networkClassDictInfoItem.setDictCategory(dictType);
				networkClassDictInfoItem.setDictSize(dictWordCount);
				networkClassDictInfoItem.setDictUpdateTime(dictUpDate);
				networkClassDictInfoItem.setDownloadUrl(dictLinkUrl);
				networkClassDictInfoItem.setDictVersion(dictVersion);
				classDictsInfo.addDictInfo(networkClassDictInfoItem);
			}

		}
		return classDictsInfo;
	}

	/**
	 * 通过cmd类型将结果字符串解析为对象
	 * 
	 * @param cmd
	 *            命令字
	 * @param result
	 *            结果字符串, 为Xml字符串
	 * @return 对应的结果信息类对象
	 */
	static OperationInfo parseOperationInfo(int cmd, String result) {
		// 判断结果是否合法
		if (null == result || result.length() <= 0) {
			// An empty or null result never reaches the switch, so the repeated emptiness checks
			// inside the branches below can never fire.
			return null;
		}
		// 依据不同的命令类型将结果字符串解析为不同的结果信息类
		switch (cmd) {
		// Login. On success it copies the session fields, and ispersonal becomes true only for the
		// exact string "1". On any other status, the status text itself is stored as the failure
		// description.
		case 2:
			if (result == null || result.length() == 0) {
				return null;
			}
			// The raw HashMap is reused by the later branches through the shared variable map,
			// which is why every lookup casts to String.
			HashMap map = parseToMap(result);
			if (map == null) {
				return null;
			}

			String status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			LoginInfo loginInfo = new LoginInfo();
			if (status_str.equalsIgnoreCase("success")) {
				loginInfo.setSuccessful(true);
				loginInfo.setDesc((String) map.get("descinfo"));
				loginInfo.setSid((String) map.get("sid"));
				loginInfo.setLastContactUpTime((String) map.get("contactuptime"));
				loginInfo.setLastUserWordUpTime((String) map.get("userworduptime"));
				loginInfo.setIsPersonal("1".equals((String) map.get("ispersonal")));
			} else {
				loginInfo.setSuccessful(false);
				loginInfo.setFailureDescription(status_str);
			}
			return loginInfo;
		// All of these command codes share one reply shape: status, dicturl, descinfo and
		// updatetime.
		case 3:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			return parseUserDictInfo(result);
		// Fee query. An unsuccessful status still returns a FeeInfo, with successful set to false
		// and the other fields copied as they are.
		case 6:
			if (result == null || result.length() == 0) {
				return null;
			}
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			FeeInfo feeInfo = new FeeInfo();
			feeInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			feeInfo.setDesc((String) map.get("descinfo"));
			feeInfo.setFeeUrl((String) map.get("feeurl"));

			feeInfo.setFeeType((String) map.get("feetype"));
			feeInfo.setFeeDesc((String) map.get("feedesc"));

			return feeInfo;
		// Update check. This branch never reads status, so any parsable XML gives an UpdateInfo.
		// The update details are copied only when needupdate is "1" or "2".
		case 4:
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			UpdateInfo updateInfo = new UpdateInfo();

			// 是否升级
			updateInfo.setUpdateType(parseUpdateType((String) map.get("needupdate")));
			if (UpdateType.NoNeed != updateInfo.getUpdateType()) {
				// 升级信息
				updateInfo.setUpdateInfo((String) map.get("updateinfo"));
				// 升级版本
				updateInfo.setUpdateVersion((String) map.get("updateversion"));
				// 下载升级链接
				updateInfo.setDownloadUrl((String) map.get("downloadurl"));
			}
			return updateInfo;
		// Run configuration. Unlike most branches, a status other than "success" gives null
		// instead of an object flagged as unsuccessful.
		case 1:
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.equals("")) {
				return null;
			} else if (!status_str.equalsIgnoreCase("success")) {
				return null;
			}

			RunConfigInfo runInfo = new RunConfigInfo();
			runInfo.setUserInfo((String) map.get("userinfo"));
			runInfo.setAdsTitle((String) map.get("adstitle"));
			runInfo.setAdsContent((String) map.get("adscontent"));
			runInfo.setSysMessage((String) map.get("sysmsg"));

			runInfo.setSid((String) map.get("sid"));
			// An empty sid is turned into null, so callers see only one "no session" value.
			if (runInfo.getSid() != null && runInfo.getSid().length() == 0) {
				runInfo.setSid(null);
			}
			runInfo.setUid((String) map.get("uid"));

			// 是否升级
			runInfo.setUpdateType(parseUpdateType((String) map.get("needupdate")));
			if (UpdateType.NoNeed != runInfo.getUpdateType()) {
				// 升级信息
				runInfo.setUpdateInfo((String) map.get("updateinfo"));
				// 升级版本
				runInfo.setUpdateVesion((String) map.get("updateversion"));
				// 下载升级链接
				runInfo.setDownloadUrl((String) map.get("downloadurl"));
			}

			// The 0 in this key comes from flattenXml indexing an element that has children:
			// <prectrl><pvoice>1</pvoice></prectrl> flattens to prectrl0pvoice=1. A value of 1
			// enables the feature, any other number disables it, absence defaults to enabled, and
			// non-numeric text throws NumberFormatException.
			String temp = (String) map.get("prectrl0pvoice");
			if (temp != null) {
				runInfo.setOpenPVoice(Integer.valueOf(temp).intValue() == 1 ? true : false);
			} else {
				runInfo.setOpenPVoice(true);
			}

			temp = (String) map.get("prectrl0cloudhw");
			if (temp != null) {
				runInfo.setOpenCloudHW(Integer.valueOf(temp).intValue() == 1 ? true : false);
			} else {
				runInfo.setOpenCloudHW(true);
			}

			// The numeric parameters default to 0 when absent, and they follow the same param0
			// indexing as prectrl0.
			temp = (String) map.get("param0pvoice");
			if (temp != null) {
				runInfo.setPVoice(Integer.valueOf(temp));
			} else {
				runInfo.setPVoice(0);
			}

			temp = (String) map.get("param0cloudhw");
			if (temp != null) {
				runInfo.setCloudHW(Integer.valueOf(temp));
			} else {
				runInfo.setCloudHW(0);
			}

			return runInfo;
		// Recommendation list. It carries status, descinfo and time, plus recommend0, recommend1
		// and so on.
		case 13:
			if (result == null || result.length() == 0) {
				return null;
			}
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			RecommendInfo recommendInfo = new RecommendInfo();
			recommendInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			recommendInfo.setDesc((String) map.get("descinfo"));
			recommendInfo.setTime((String) map.get("time"));

			// The loop stops at the first index where title, description and link are all null or
			// empty. A gap such as recommend1 being blank therefore hides recommend2 and
			// everything after it.
			for (int i = 0;; i++) {
				String rdTitle = (String) map.get("recommend" + i + "rdtitle");
				String rdDesc = (String) map.get("recommend" + i + "rddesc");
				String rdLinkUrl = (String) map.get("recommend" + i + "rdlinkurl");

				if (((rdTitle == null || rdTitle.length() == 0)) && ((rdDesc == null || rdDesc.length() == 0))
						&& ((rdLinkUrl == null || rdLinkUrl.length() == 0))) {
					break;
				}

				RecommendItem item = new RecommendItem();
				item.setTitle(rdTitle);
				item.setSummary(rdDesc);
				item.setLinkUrl(rdLinkUrl);

				recommendInfo.addRecommendItem(item);
			}

			return recommendInfo;
		// Customisation page. Map lookups are exact and case-sensitive, so the reply's tag must be
		// spelled hrefText to fill the link text.
		case 14:
			if (result == null || result.length() == 0) {
				return null;
			}

			Logging.d("OperationResultFactory", "getCustomizeInfo result : " + result);
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			CustomizeInfo customizeInfo = new CustomizeInfo();
			customizeInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			customizeInfo.setDesc((String) map.get("descinfo"));
			customizeInfo.setTime((String) map.get("time"));
			customizeInfo.setName((String) map.get("downfromname"));
			customizeInfo.setTitle((String) map.get("toptitle"));
			customizeInfo.setSummary((String) map.get("downfromdesc"));
			customizeInfo.setLogoUrl((String) map.get("logourl"));
			customizeInfo.setLinkText((String) map.get("hrefText"));
			customizeInfo.setLinkUrl((String) map.get("linkurl"));

			return customizeInfo;
		// About page: only status, descinfo, time, title and link.
		case 15:
			if (result == null || result.length() == 0) {
				return null;
			}

			Logging.d("OperationResultFactory", "getAboutInfo result : " + result);
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			AboutInfo aboutInfo = new AboutInfo();
			aboutInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			aboutInfo.setDesc((String) map.get("descinfo"));
			aboutInfo.setTime((String) map.get("time"));
			aboutInfo.setTitle((String) map.get("abouttitle"));
			aboutInfo.setLinkUrl((String) map.get("linkurl"));

			return aboutInfo;
		// Stroke-order resource: status, descinfo and a link URL.
		case 16:
			if (result == null || result.length() == 0) {
				return null;
			}

			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			StrokeInfo strokeInfo = new StrokeInfo();
			strokeInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			strokeInfo.setDesc((String) map.get("descinfo"));
			strokeInfo.setLinkUrl((String) map.get("linkurl"));

			return strokeInfo;
		// Hot-word package. Unlike its neighbours, this branch copies no descinfo, only time, link
		// and upgrade text.
		case 19:
			if (result == null || result.length() == 0) {
				return null;
			}

			Logging.d("OperationResultFactory", "getHotWordInfo result : " + result);
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			HotWordInfo hotWordInfo = new HotWordInfo();
			hotWordInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			hotWordInfo.setTime((String) map.get("time"));
			hotWordInfo.setLinkUrl((String) map.get("linkurl"));
			hotWordInfo.setUpgradeInfo((String) map.get("upgradeinfo"));

			return hotWordInfo;
		// Skin and notice replies hold repeated records, so they go to dedicated loop parsers.
		case 18:
			return parseSkinInfo(result);
		case 20:
			return parseNotifyInfo(result);
		// Both codes share one reply shape: status, descinfo and updatetime.
		case 21:
		case 22:
			if (result == null || result.length() == 0) {
				return null;
			}
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}

			UploadPersonalizedVoiceUserDataInfo uploadPersonalizedVoiceUserDataInfo = new UploadPersonalizedVoiceUserDataInfo();
			uploadPersonalizedVoiceUserDataInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			uploadPersonalizedVoiceUserDataInfo.setDesc((String) map.get("descinfo"));
			uploadPersonalizedVoiceUserDataInfo.setUpdateTime((String) map.get("updatetime"));

			return uploadPersonalizedVoiceUserDataInfo;
		// Codes 23 and 24 are parsed the same way and report only success and descinfo through a
		// plain BasicInfo.
		case 23:
			if (result == null || result.length()==0) {
				return null;
			}
			map = parseToMap(result);
			if (map == null) {
				return null;
			}

			status_str = (String) map.get("status");
			if (status_str == null || status_str.length() == 0) {
				return null;
			}
			BasicInfo info = new BasicInfo();
			info.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			info.setDesc((String) map.get("descinfo"));
			return info;
		case 24:
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			map = parseToMap(result);
			if (map == null) {
				return null;
			}
			status_str = (String) map.get("status");
			if (TextUtils.isEmpty(status_str)) {
				return null;
			}
			info = new BasicInfo();
			info.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
			info.setDesc((String) map.get("descinfo"));
			return info;	
		// Class dictionary list; see parseClassDicts for its indexing and failure rules.
		case 25:
			return parseClassDicts(result);
		// A code with no case, such as 0 or 17, falls through to the final null.
		default:
			break;
		}
		return null;
	}

	/**
	 * 将原始xml字符串解析为各个属性的名值对
	 * 
	 * @param nodes
	 * @param dest
	 */
	private static void flattenXml(String start, HashMap<String, String> dest,
			LinkedHashMap<String, List<XmlElement>> nodes) {
		// Walks one level of the element tree. It builds each key by adding the tag name, and an
		// index where needed, to the prefix start. Leaf text becomes the value, and elements with
		// children recurse with the longer prefix.
		Map.Entry<String, List<XmlElement>> entry = null;
		Iterator<Map.Entry<String, List<XmlElement>>> it = nodes.entrySet().iterator();
		// The loop relies on nodes.size() matching the iterator's length, and it visits tags in
		// document order because the map is a LinkedHashMap.
		for (int i = 0; i < nodes.size(); i++) {
			entry = it.next();
			for (int j = 0; j < entry.getValue().size(); j++) {
				LinkedHashMap<String, List<XmlElement>> subNode = entry.getValue().get(j).getSubElements();
				if (subNode == null || subNode.size() == 0) {
					// A leaf tag that appears once keeps its bare name; a repeated leaf tag gets
					// its position added. For example, two <sysmsg> leaves become sysmsg0 and
					// sysmsg1. A later put with the same key overwrites an earlier one, so a leaf
					// named a1 and the second repeat of a would collide.
					if (1 == entry.getValue().size()) {
						dest.put(start + entry.getKey(), entry.getValue().get(j).getValue());
					} else {
						dest.put(start + entry.getKey() + j, entry.getValue().get(j).getValue());
					}
				} else {
					// 含子节点时键名总是带上序号
					flattenXml(start + entry.getKey() + j, dest, subNode);
				}
			}
		}
	}

	/**
	 * Parses the skin list from skin0..., skin1... keys. As with dictionaries, count, and any
	 * present id, must be numeric or parsing throws. The version is kept as raw text.
	 */
	private static NetworkSkinInfo parseSkinInfo(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}

		HashMap map = parseToMap(result);
		if (map == null) {
			return null;
		}

		String status_str = (String) map.get("status");
		if (status_str == null || status_str.length() == 0) {
			return null;
		}

		NetworkSkinInfo skinInfo = new NetworkSkinInfo();
		skinInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
		skinInfo.setDesc((String) map.get("descinfo"));
		skinInfo.setTotal(Integer.parseInt((String) map.get("count")));

		for (int i = 0;; i++) {
			String temp = (String) map.get("skin" + i + "id");
			int id = (temp == null) ? 0 : Integer.parseInt(temp);

			String fileName = (String) map.get("skin" + i + "filename");
			String skinName = (String) map.get("skin" + i + "name");
			String skinAuthor = (String) map.get("skin" + i + "author");
			String skinDesc = (String) map.get("skin" + i + "desc");

			String skinImageUrl = (String) map.get("skin" + i + "imglinkurl");
			String skinSkinUrl = (String) map.get("skin" + i + "linkurl");

			String version = (String) map.get("skin" + i + "version");

			// A record counts as present if any one of filename, linkurl or name is non-empty. The
			// loop ends at the first index where all three are blank.
			if ((fileName == null || fileName.length() == 0) && (skinSkinUrl == null || skinSkinUrl.length() == 0)
					&& (skinName == null || skinName.length() == 0)) {
				break;
			}

			NetworkSkinInfoItem skinInfoItem = new NetworkSkinInfoItem();
			skinInfoItem.setAuthor(skinAuthor);
			skinInfoItem.setDesc(skinDesc);
			skinInfoItem.setFileName(fileName);
			skinInfoItem.setId(id);
			skinInfoItem.setImageUrl(skinImageUrl);
			skinInfoItem.setName(skinName);
			skinInfoItem.setSkinUrl(skinSkinUrl);
			skinInfoItem.setVersion(version);

			skinInfo.addSkinInfoList(skinInfoItem);
		}

		return skinInfo;
	}

	/**
	 * Parses notices from msg0..., msg1... keys, defaulting missing numeric fields to 0. A
	 * non-numeric typeid, actionid or msgid throws NumberFormatException from Integer.valueOf.
	 */
	private static NotifyInfo parseNotifyInfo(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}

		Logging.d("OperationResultFactory", "getNotice result : " + result);
		HashMap map = parseToMap(result);
		if (map == null) {
			return null;
		}

		String status_str = (String) map.get("status");
		if (status_str == null || status_str.length() == 0) {
			return null;
		}

		NotifyInfo notifyInfo = new NotifyInfo();
		notifyInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
		notifyInfo.setDesc((String) map.get("descinfo"));

		for (int i = 0;; i++) {
			String temp = (String) map.get("msg" + i + "typeid");
			int typeId = temp != null ? Integer.valueOf(temp) : 0;
			temp = (String) map.get("msg" + i + "actionid");
			int actionId = temp != null ? Integer.valueOf(temp) : 0;
			temp = (String) map.get("msg" + i + "msgid");
			int msgId = temp != null ? Integer.valueOf(temp) : 0;

			String downUrl = (String) map.get("msg" + i + "downurl");
			String prompt = (String) map.get("msg" + i + "prompt");

			// Because 0 is also the default for absent keys, a notice whose three ids are all 0
			// and that has no URL or prompt counts as the end of the list.
			if (typeId == 0 && actionId == 0 && msgId == 0 && (downUrl == null || downUrl.length() == 0)
					&& (prompt == null || prompt.length() == 0)) {
				break;
			}

			NotifyItem item = new NotifyItem();
			item.setTypeId(typeId);
			item.setActionId(actionId);
			item.setMsgId(msgId);
			item.setDownUrl(downUrl);
			item.setPrompt(prompt);

			notifyInfo.addSubItem(item);
		}

		return notifyInfo;
	}

	/**
	 * Shared by the dictionary command codes. It returns null without a status; otherwise it fills
	 * the URL, description and update time whether or not the call succeeded.
	 */
	private static UserDictInfo parseUserDictInfo(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}
		HashMap map = parseToMap(result);
		if (map == null) {
			return null;
		}

		String status_str = (String) map.get("status");
		if (status_str == null || status_str.length() == 0) {
			return null;
		}

		UserDictInfo dictInfo = new UserDictInfo();
		dictInfo.setSuccessful(status_str.equalsIgnoreCase("success") ? true : false);
		dictInfo.setDictUrl((String) map.get("dicturl"));
		dictInfo.setDesc((String) map.get("descinfo"));
		dictInfo.setDictTime((String) map.get("updatetime"));
		return dictInfo;
	}

	/**
	 * This is the single entry into XML handling for every parser here. Keys begin below the root
	 * element, so <result><status>success</status></result> gives the key status.
	 */
	private static HashMap parseToMap(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}

		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			XmlElement root = XmlParser.parse(result).getRoot();

			flattenXml("", resultMap, root.getSubElements());
		} catch (Exception e) {
			resultMap = null;
		}
		return resultMap;
	}

	/**
	 * 解析升级类型
	 * 
	 * @param result
	 *            升级标识
	 * @return 升级对象规定类型
	 */
	private static UpdateType parseUpdateType(String result) {
		// Only the exact strings "1" (Recommend) and "2" (Force) request an update. Null, other
		// numbers or padded text such as " 1" all mean NoNeed.
		if (null != result) {
			if (result.equals("1")) {
				return UpdateType.Recommend;
			} else if (result.equals("2")) {
				return UpdateType.Force;
			}
		}
		return UpdateType.NoNeed;
	}

}
