// Stand-in for the Alibaba (Wangxin) IM SDK's UI kit handle (not served): a type the older app keeps.
package com.alibaba.mobileim;

public class YWIMKit {
}
