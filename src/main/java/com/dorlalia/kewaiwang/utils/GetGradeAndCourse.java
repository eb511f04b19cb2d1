/*
 * Translates between grade or course codes and their display names using paired string-array
 * resources, where the code at one index matches the name at the same index. Each lookup copies
 * the search array into a list, takes indexOf, and reads the other array at that position, so both
 * arrays of a pair must keep the same length and order.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;

import com.dorlalia.kewaiwang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetGradeAndCourse {
	/***
	 * 根据年级代码返回年级
	 *
	 * @param context
	 * @param grade--年级代码
	 * @return
	 */
	public static String getGrade(Context context, String grade) {
		String[] gradeArray = context.getResources().getStringArray(
				R.array.grade);
		String[] gradeCodeArray = context.getResources().getStringArray(
				R.array.grade_code);
		List<String> arrayCodeList = new ArrayList<>();
		arrayCodeList.addAll(Arrays.asList(gradeCodeArray));
		// A code missing from grade_code gives index -1, so this throws
		// ArrayIndexOutOfBoundsException instead of returning a value.
		return gradeArray[arrayCodeList.indexOf(grade)];
	}

	/***
	 * 根据代码返回课程名称
	 *
	 * @param context
	 * @param course--课程代码
	 * @return
	 */
	public static String getCourse(Context context, String course) {
		String[] courseArray = context.getResources().getStringArray(
				R.array.course);
		String[] courseCodeArray = context.getResources().getStringArray(
				R.array.course_code);
		List<String> arrayCodeList = new ArrayList<>();
		arrayCodeList.addAll(Arrays.asList(courseCodeArray));
		return courseArray[arrayCodeList.indexOf(course)];
	}

	/***
	 * 根据课程名称返回课程代码
	 * @param context
	 * @param course
	 * @return
     */
	public static String getCourseCode(Context context, String course) {
		String courseArray[] = context.getResources().getStringArray(R.array.course);
		String coursecodeArray[] = context.getResources().getStringArray(R.array.course_code);

		List<String> arrayList = new ArrayList<String>();
		arrayList.addAll(Arrays.asList(courseArray));
		// This is the reverse of getCourse: it searches the names and returns the code, and the
		// first matching name wins.
		return coursecodeArray[arrayList.indexOf(course)];
	}

}
