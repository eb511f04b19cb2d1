/*
 * Turns a comma-separated list of knowledge-point records into a readable three-level summary.
 * Each record is split on semicolons, with the id at index 0, the type at index 2 and the name at
 * index 3, and a record belongs to a parent when the parent's id appears between two semicolons in
 * it. Records are bucketed by type and each bucket is sorted by numeric id. Every type-2 record is
 * then followed by its type-0 children, and each child's type-1 records are listed inside
 * fullwidth brackets.
 */
package com.dorlalia.kewaiwang.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 知识点的格式化工具类
 *
 */
public class GetKnowledgeUtil {
	/***
	 * 知识点解析
	 * @param knowledge
	 */
	public static String getKnowledgePoint(String knowledge) {
		// The record made only of three semicolons returns a fixed all-points label. A null
		// argument fails with NullPointerException at the split below.
		if (";;;".equals(knowledge))
			return "所有知识点";
		String[] kps = knowledge.split(",");
		List<String> arr_s2 = new ArrayList<String>();//类型2
		List<String> arr_s0 = new ArrayList<String>();//类型0
		List<String> arr_s1 = new ArrayList<String>();//类型1
		for (int i = 0; i < kps.length; i++) {
			String[] temp = kps[i].split(";");
			// Records whose type is not 0, 1 or 2 are dropped.
			if ("2".equals(temp[2]))
				arr_s2.add(kps[i]);
			else if ("1".equals(temp[2]))
				arr_s1.add(kps[i]);
			else if ("0".equals(temp[2]))
				arr_s0.add(kps[i]);
		}
		sortString(arr_s2);
		sortString(arr_s0);
		sortString(arr_s1);

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < arr_s2.size(); i++) {//类型为2的
			String[] kp2 = arr_s2.get(i).split(";");
			stringBuffer.append(kp2[3] + ": ");
			for (int j = 0; j < arr_s0.size(); j++) {//类型为0的
				String[] kp0 = arr_s0.get(j).split(";");
				if (arr_s0.get(j).contains(";" + kp2[0] + ";")) {//判断是否包含当前id，包含则说明属于当前父节点
					stringBuffer.append(kp0[3] + "（");
					// Example: the records 1;0;2;A, 5;1;0;B and 9;5;1;C produce "A: B（C） ". C is
					// added at k 0, and the bracket closes when k reaches the last index.
					for (int k = 0; k < arr_s1.size(); k++) {//类型为1的
						String[] kp1 = arr_s1.get(k).split(";");
						if (k == 0) {//第一个判断是否包含第二节点,不包含则不判断
							if (arr_s1.get(k).contains(";" + kp0[0] + ";"))
								stringBuffer.append(kp1[3]);
						} else if (k != 0 && k != arr_s1.size() - 1) {//判断第二节点
							// The first matched child is appended bare and later ones get the
							// enumeration comma. The choice depends on whether the buffer still
							// ends with the opening bracket.
							if (arr_s1.get(k).contains(";" + kp0[0] + ";"))//判断是否包含当前父节点id
								if (stringBuffer.toString().endsWith("（"))
									stringBuffer.append(kp1[3]);
								else
									stringBuffer.append("、" + kp1[3]);
						}
						if (k == arr_s1.size() - 1) {
							if (k != 0) {//最后一个节点要独自判断，以免包含了三级节点
								if (arr_s1.get(k).contains(";" + kp0[0] + ";"))//判断是否包含当前父节点id
									if (stringBuffer.toString().endsWith("（"))
										stringBuffer.append(kp1[3]);
									else
										stringBuffer.append("、" + kp1[3]);
							}
							stringBuffer.append("） ");
						}
					}
				}
			}
		}

		String knowledges = stringBuffer.toString();
		MyLog.i("knowledge", "--"+knowledges);
		return knowledges;
	}

	/***
	 * 给知识点排序
	 * @param knowledgeList
	 */
	private static void sortString(List<String> knowledgeList) {
		// Ids are parsed with Long.parseLong, so a non-numeric first field throws
		// NumberFormatException.
		long[] points = new long[knowledgeList.size()];
		for (int i = 0; i < knowledgeList.size(); i++) {
			//排序每个点中第一个标签
			String[] point = knowledgeList.get(i).split(";");
			points[i] = Long.parseLong(point[0]);
		}
		Arrays.sort(points);//排序array
		String[] xpoint = new String[knowledgeList.size()];
		//重新对原array赋值并排序
		for (int i = 0; i < points.length; i++) {
			long id = points[i];
			for (int j = 0; j < knowledgeList.size(); j++) {
				// The trailing semicolon stops id 1 from matching a record that starts with 12.
				if (knowledgeList.get(j).startsWith(id + ";")) {
					xpoint[i] = knowledgeList.get(j);
				}
			}
		}

		// The caller's list is refilled in place, which is how the sorted order reaches
		// getKnowledgePoint.
		knowledgeList.clear();
		for (int i = 0; i < xpoint.length; i++) {
			knowledgeList.add(xpoint[i]);
		}
		for (int i = 0; i < knowledgeList.size(); i++) {
			MyLog.i("print",knowledgeList.get(i));
		}
	}
}
