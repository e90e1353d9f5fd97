package com.obdera.school.course.player.pointtest;

public class PointTestInfo {
}
