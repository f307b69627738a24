/*
 * Static numeric and string helpers, with no state shared between calls. It converts primitives to
 * and from byte arrays in either byte order and computes greatest common divisors and least common
 * multiples. The aspect-ratio helper reduces by the GCD. Several in-place int array sorts each
 * mutate the array passed in, delegating to private partition, merge, sift or swap helpers. The
 * rest pads number strings with zeros, runs regex checks, rounds values, and evaluates a normal
 * density and a cubic Bezier curve.
 */
package com.obsavel.libenjoyvideoeditor.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description Maths <br>
 */

public class MathUtil {

    private static final String TAG = "MathUtil";

    //补零从左边补
    public static final int ADD_ZERO_FROM_LEFT_ONLY = 1;
    //补零从右边补
    public static final int ADD_ZERO_FROM_RIGHT_ONLY = 2;

    /**
     * 求字节数组
     *
     * @param val
     * @param type 大端为true，小端为false
     * @return byte[2]
     */
    public static final byte[] getBytes(short val, boolean type) {
        // Each step writes the low byte and shifts right by 8, so true fills from index 1 down
        // (big-endian) and false from index 0 up (little-endian); 0x1234 gives {0x12, 0x34} with
        // true and {0x34, 0x12} with false.
        byte[] arrayOfByte = new byte[2];

        if (type) {
            for (int i = 1; i >= 0; i--) {
                arrayOfByte[i] = (byte) (val & 0xFF);
                val = (short) (val >> 8);
            }
        } else {
            for (int j = 0; j < 2; j++) {
                arrayOfByte[j] = (byte) (val & 0xFF);
                val = (short) (val >> 8);
            }
        }

        return (arrayOfByte);
    }

    /**
     * 求字节数组
     *
     * @param val
     * @param type 大端为true，小端为false
     * @return byte[4]
     */
    public static final byte[] getBytes(int val, boolean type) {
        // Same scheme over four bytes: 0x01020304 gives {1, 2, 3, 4} with true and {4, 3, 2, 1}
        // with false; the sign bits copied in by >> are masked away.
        byte[] arrayOfByte = new byte[4];

        if (type) {
            for (int i = 3; i >= 0; i--) {
                arrayOfByte[i] = (byte) (val & 0xFF);
                val = val >> 8;
            }
        } else {
            for (int j = 0; j < 4; j++) {
                arrayOfByte[j] = (byte) (val & 0xFF);
                val = val >> 8;
            }
        }

        return (arrayOfByte);
    }

    /**
     * 求字节数组
     *
     * @param val
     * @param type 大端为true，小端为false
     * @return byte[8]
     */
    public static final byte[] getBytes(long val, boolean type) {
        // Eight shifts of 8 cover all 64 bits, so sign extension from >> never reaches a stored
        // byte.
        byte[] arrayOfByte = new byte[8];
        if (type) {
            for (int i = 7; i >= 0; i--) {
                arrayOfByte[i] = (byte) (val & 0xFF);
                val = val >> 8;
            }
        } else {
            for (int j = 0; j < 8; j++) {
                arrayOfByte[j] = (byte) (val & 0xFF);
                val = val >> 8;
            }
        }
        return (arrayOfByte);
    }

    //求short的低八位
    public static final byte getByte(short val) {
        // Keeps bits 0..7 only, so 0x1234 gives 0x34; byte values of 0x80 and above come out
        // negative after the cast.
        return (byte) (val & 0xFF);
    }

    /**
     * 取float值的小数部分
     *
     * @param f
     */
    public static float getDecimal(float f) {
        // The int cast truncates toward zero, so the result keeps the sign of f: 2.75 gives 0.75
        // and -2.75 gives -0.75.
        return f - (int) f;
    }

    /**
     * float值保留一位小数
     *
     * @param f float值
     */
    public static String getDecimalOnePoint(float f) {
        // The pattern forces exactly one fraction digit and at least one integer digit;
        // DecimalFormat rounds half-even by default, so 1.25f prints as 1.2, and the decimal
        // separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(f);
    }

    /**
     * 求整数
     *
     * @param arrayOfByte 字节数组
     * @param type        小端为true，大端为false
     * @return int
     */
    public static final int getInt(byte arrayOfByte[], boolean type) {
        // Here true reads the last byte as most significant (little-endian), the reverse of how
        // getBytes treats true, so getInt(getBytes(x, false), true) returns x. The 0xff mask stops
        // negative bytes from spreading sign bits; {0x34, 0x12} gives 0x1234 with true and 0x3412
        // with false, and an empty array gives 0.
        if (arrayOfByte == null)
            throw new IllegalArgumentException("byte array is null!");
        if (arrayOfByte.length > 4)
            throw new IllegalArgumentException("byte array size > 4 !");
        int i = 0;
        int result = 0;
        if (type) {
            for (i = arrayOfByte.length - 1; i >= 0; i--)
                result = (result << 8) | (arrayOfByte[i] & 0xff);
        } else {
            for (i = 0; i < arrayOfByte.length; i++)
                result = (result << 8) | (arrayOfByte[i] & 0xff);
        }
        return result;
    }

    /**
     * 求长整数
     *
     * @param arrayOfByte 字节数组，不大于8个
     * @param type        小端为true，大端为false
     * @return long
     */
    public static final long getLong(byte arrayOfByte[], boolean type) {
        // Same assembly in a long; arrays shorter than 8 are zero-extended, so {0x01, 0x00} with
        // false gives 256.
        if (arrayOfByte == null)
            throw new IllegalArgumentException("byte array is null!");
        if (arrayOfByte.length > 8)
            throw new IllegalArgumentException("byte array size > 8 !");
        int i = 0;
        long longValue = 0;

        if (type) {
            for (i = arrayOfByte.length - 1; i >= 0; i--)
                longValue = (longValue << 8) | (arrayOfByte[i] & 0xff);
        } else {
            for (i = 0; i < arrayOfByte.length; i++)
                longValue = (longValue << 8) | (arrayOfByte[i] & 0xff);
        }

        return longValue;
    }

    /**
     * 求 m 和 n 的最大公约数：递归
     *
     * @param m
     * @param n
     */
    public static int getMaxCommonDivisor(int m, int n) {
        // Euclid's algorithm: after the swap m is the larger, and each call passes (n, m % n)
        // until the remainder is 0; (12, 18) becomes (18, 12), then (12, 6), which returns 6. The
        // smaller argument must be non-zero since it is used as a divisor.
        if (m < n) {// 保证m>n,若m<n,则进行数据交换
            int temp = m;
            m = n;
            n = temp;
        }
        if (m % n == 0) {// 若余数为0,返回最大公约数
            return n;
        } else {// 否则,进行递归,看m和n的余数与n的关系
            return getMaxCommonDivisor(n, m % n);
        }
    }

    /**
     * 求 m 和 n 的最大公约数：非递归,简便方法
     *
     * @param m
     * @param n
     */
    public static int getMaxCommonDivisorIterative(int m, int n) {
        // When m >= n, m is first reduced to m % n and n returned if that is 0; otherwise the loop
        // keeps taking remainders with n as the last non-zero one. (12, 18) skips the test, then
        // the loop gives (n 12, m 6) and (n 6, m 0), returning 6.
        if (m >= n && (m = m % n) == 0) {
            return n;
        }
        do {
            int temp = n;
            n = m;
            m = temp % n;
        } while (m != 0);
        return n;
    }

    /**
     * 快速排序
     *
     * @param array 整型数组
     */
    public static void quickSort(int[] array) {
        // Inclusive bounds; an empty array passes high = -1 and returns at once.
        _quickSort(array, 0, array.length - 1);
    }

    /**
     * 快速排序算法——递归实现。
     *
     * @param array 整型数组
     * @param low   下标
     * @param high  高
     */
    private static void _quickSort(int[] array, int low, int high) {
        // Ranges of zero or one element are already sorted; the pivot index is left out of both
        // calls because getMiddle has put it in its final place.
        if (low < high) {
            int middle = getMiddle(array, low, high); //将array数组进行一分为二
            _quickSort(array, low, middle - 1);   //对低字段表进行递归排序
            _quickSort(array, middle + 1, high); //对高字段表进行递归排序
        }

    }

    private static int getMiddle(int[] array, int low, int high) {
        // Partition with the first element as pivot: its slot becomes a hole that the right scan
        // fills with a smaller value, leaving a hole on the right for the left scan to fill with a
        // larger one, until the indexes meet. {3, 1, 4, 2}: 2 moves to index 0, 4 moves to index
        // 3, the scans meet at 2, giving {2, 1, 3, 4} and returning 2.
        int temp = array[low]; //  将array的第一个元素赋值给枢轴

        while (low < high) {
            //当队尾的元素大于等于枢轴元素时，指针前移。　
            while (low < high && array[high] >= temp) {
                high--;
            }
            array[low] = array[high]; //将比枢轴小的元素赋值给array[low]

            //当队首元素小于等于temp时，指针后移。
            while (low < high && array[low] <= temp) {
                low++;
            }
            array[high] = array[low]; //将比枢轴大的元素赋值给array[high]
        }
        array[low] = temp; // 枢轴元素赋值给array[low]
        return low; // 返回枢轴所在的下标
    }

    /**
     * 合并排序——数组必须先初始化；否则溢出
     *
     * @param array 要排序的数组
     */
    public static void mergingSort(int[] array) {
        // Top-down merge sort over inclusive bounds; an empty array gives last = -1 and nothing
        // happens.
        sort(array, 0, array.length - 1);
    }

    private static void sort(int[] array, int first, int last) {
        if (first < last) {
            // Odd-length ranges put the extra element on the left: 0..4 splits into 0..2 and 3..4.
            int middle = (first + last) / 2;
            sort(array, first, middle);
            sort(array, (middle + 1), last);
            merge(array, first, middle, last);
        }
    }

    private static void merge(int[] array, int first, int middle, int last) {
        // The scratch buffer uses the same indexes as array, so only first..last is filled and
        // copied back. Taking from the left run on ties (<=) keeps equal values in order, and at
        // most one of the two tail loops copies anything.
        int[] mMemArr = new int[array.length]; //容量不能小于数组长度
        int m = middle + 1;
        int n = first;
        int k = first;
        while (n <= middle && m <= last) {
            if (array[n] <= array[m]) {
                mMemArr[k++] = array[n++];
            } else {
                mMemArr[k++] = array[m++];
            }
        }
        while (m <= last) {
            mMemArr[k++] = array[m++];
        }
        while (n <= middle) {
            mMemArr[k++] = array[n++];
        }
        for (int i = first; i <= last; i++) {
            array[i] = mMemArr[i];
        }
    }

    /**
     * 直接插入排序
     *
     * @param arr 要排序的数组
     */
    public static void insertSort(int[] arr) {
        // Larger elements of the sorted prefix shift one slot right, then the saved value drops
        // into the gap at j + 1; the strict > keeps equal values in their original order and ends
        // the scan early.
        for (int i = 1; i < arr.length; i++) {
            int insertNum = arr[i];//要插入的数
            int j = i - 1;//已排序的序列最后一个数的下标
            while (j >= 0) {
                if (arr[j] > insertNum) {//特征值
                    arr[j + 1] = arr[j];
                } else {
                    break;
                }
                j--;
            }
            arr[j + 1] = insertNum;//插在比他大的数的下标加一（因为要插入的已经最后下标减一）
        }
    }

    /**
     * After pass i the largest i + 1 values sit at the end, so the inner loop stops short of them;
     * a pass with no swaps does not end the sort.
     */
    public static void bubbleSort(int[] a) {
        for (int i = 0; i < a.length - 1; i++) {
            for (int j = 0; j < a.length - 1 - i; j++) {
                if (a[j] > a[j + 1]) {
                    int temp = a[j];
                    a[j] = a[j + 1];
                    a[j + 1] = temp;
                }
            }
        }
    }

    public static void heapSort(int[] arr) {
        int len = arr.length;
        // (len - 2) >> 1 is the parent of the last index, so the heap build starts at the last
        // node that has children, 16 for 35 elements; lengths 0 and 1 skip both loops.
        for (int i = (len - 2) >> 1; i >= 0; i--) { //非叶子节点的最大下标
            maxHeapify(i, (len - 1), arr);   //len-1 表示数组中最后一个元素的下标
        }
        // Each step moves the current maximum from the root to index i and re-sifts the root
        // within 0..i-1, so the sorted tail grows from the end.
        for (int i = len - 1; i > 0; i--) {
            swap(0, i, arr);
            maxHeapify(0, i - 1, arr);
        }
    }

    //下沉操作
    private static void maxHeapify(int parent, int end, int[] arr) {
        // end is inclusive, and children past it belong to the sorted tail and are ignored; the
        // larger child swaps with the parent only if strictly greater, then sifting continues from
        // that child.
        int left = (parent << 1) + 1;//计算左子树的下标
        int right = left + 1;  //计算右子树的下标
        if (left > end)
            return;  //如果左子树的下标越界，则直接返回
        if (right <= end && arr[right] > arr[left]) {//如果右子树存在，且arr[right]较大就记录
            left = right;
        }
        if (arr[left] > arr[parent]) {//如果左/右子树较大的值大于parent，则交换
            swap(left, parent, arr);
            maxHeapify(left, end, arr);  //继续下降
        }
    }

    public static void selectSort(int[] arr) {
        for (int i = 0; i < arr.length; i++) {
            // Finds the smallest value in i..end, then exchanges it with position i; writing
            // arr[i] into the minimum's slot first means a minimum already at i is left unchanged.
            int mixIndex = i;
            int min = arr[mixIndex];
            for (int j = i + 1; j < arr.length; j++) {
                if (arr[j] < min) {
                    min = arr[j];
                    mixIndex = j;
                }
            }
            arr[mixIndex] = arr[i];
            arr[i] = min;
        }
    }

    public static void shellSort(int[] arr) {
        int len = arr.length;
        int h = 1;//分组数
        // Gaps follow h = 3h + 1 (1, 4, 13, ...) until h reaches len / 3, so 35 elements use 13, 4
        // and 1. Each pass is an insertion sort over elements h apart, and the last pass at gap 1
        // is a plain insertion sort.
        while (h < len / 3) {
            h = h * 3 + 1;
        }
        while (h > 0) {
            for (int i = h; i < len; i++) {
                int value = arr[i];
                int j = i - h;
                while (j >= 0) {
                    if (arr[j] > value) {
                        arr[j + h] = arr[j];
                    } else {
                        break;
                    }
                    j -= h;
                }
                arr[j + h] = value;
            }
            h /= 3;
        }

    }

    private static void swap(int index1, int index2, int[] arr) {
        int temp = arr[index1];
        arr[index1] = arr[index2];
        arr[index2] = temp;
    }


    /**
     * 　　 * 基数排序
     * 　　 * @param arr int数组
     */
    public static void radixSort(int[] arr) {


        //先根据最大值判断会有几轮(判断数值最大的位数，比如最大为666，那么肯定是三位数)
        int max = arr[0];
        int min = arr[0];
        // arr[0] is read before the loop, so the array must have at least one element; the minimum
        // is tracked because negative values add their own digits.
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > max)
                max = arr[i];
            if (arr[i] < min)
                min = arr[i];
        }

        int maxLength = 0;
        // The pass count is the number of decimal digits in the largest magnitude. Example: 99
        // gives 2, and all zeros give no passes.
        while (max > 0 || min < 0) {
            max /= 10;
            min /= 10;
            ++maxLength;
        }

        //用集合代替数组，list[0]~list[18]也就是盛放余数为-9的桶~余数为9的桶
        ArrayList<ArrayList<Integer>> list = new ArrayList<>();
        //非常重要的一步容易疏忽：初始化内部的每个桶的ArrayList，不然后面没法用
        for (int i = 0; i < 19; i++) {
            // Nineteen buckets hold digits -9..9, since Java's % keeps the dividend's sign;
            // negative numbers land in buckets 0..8, ahead of every non-negative one.
            list.add(new ArrayList<Integer>());
        }
        for (int i = 0; i < maxLength; i++) {
            //每次分配后，最小的数字就会出现在0偏移位
            //遍历数组，对数组内每个数进行个位分配------->十位分配------>百位分配
            for (int j : arr) {
                //第0次排序的时候，6%10/1=6，应该放在余数为6的桶中；348%10/1=8桶；
                //第1次排序的时候，6%100/10=0,应该放在余数为0的桶中；348%100/10=4桶，
                int offset = (j % (int) (Math.pow(10, i + 1)) / (int) (Math.pow(10, i)));
                // Digit d maps to bucket d + 9; on pass 1, -348 % 100 / 10 is -4, so it goes to
                // bucket 5.
                offset += 9;
                ArrayList<Integer> temp = list.get(offset);
                temp.add(j);//将数放入余数的桶(数组)里
                list.set(offset, temp);
            }

            //list[0]到list[18]
            int count = 0;//计数器，为了计算每次list桶里的元素，并依次放回原数组(当做队列，先进先出)
            // Buckets drain in index order and each one front to back, so the order from earlier
            // passes is kept within a digit; later, more significant passes rely on that.
            for (int j = 0; j < 19; j++) {
                while (list.get(j).size() > 0) {
                    //判断那个余数的桶非空，如果非空，就用arr重新接受，保证有序则跳出循环拿下个桶
                    ArrayList<Integer> temp = list.get(j);
                    // count restarts at 0 every pass and ends at arr.length, since each value went
                    // into exactly one bucket.
                    arr[count] = temp.get(0);
                    temp.remove(0);
                    count++;

                }
            }
        }
    }


    /**
     * All sorts run on the same array in turn, so every call after insertSort receives already
     * sorted input.
     */
    public static void sortMethodsTest() { //35 个元素
        int[] arr1 = {1, 20, 28, 69, 73, 52, 99, 15, 17, 33, 47, 55, 76, 65, 66, 38, 19, 18, 43, 88, 91, 9, 3, 97, 85, 75, 56, 53, 87, 39, 42, 79, 82, 11, 7};

        insertSort(arr1);
        shellSort(arr1);
        selectSort(arr1);
        heapSort(arr1);
        bubbleSort(arr1);
        quickSort(arr1);
        mergingSort(arr1);
        radixSort(arr1);

    }

    //求base对condi取余后的值，参数非法时返回0
    public static float localData(float base, float condi) {
        // Computes base modulo condi by subtracting the truncated quotient times condi: base 7.5
        // and condi 2 give 7.5 - 3 * 2 = 1.5; a negative result is clamped to 0.
        if (condi <= 0) {
            return 0;
        }
        if (base < 0) {
            return 0;
        }
        return Math.max(0, base - (int) (base / condi) * condi);
    }


    public static String addZeroForDouble(String info, int intLen, int decLen) {
        // The dot is escaped because split takes a regex; the integer part is padded on the left
        // and the fraction on the right, so ("5.3", 3, 2) gives "005.30". info needs a dot
        // followed by at least one character, since res[1] is read in every case.
        String[] res = info.split("\\.");
        String first = res[0];
        if (intLen > 1) {
            first = addFormatStringForNum(first, intLen, ADD_ZERO_FROM_LEFT_ONLY, "0");
        }
        first += ".";
        if (decLen > 1) {
            return first + addFormatStringForNum(res[1], decLen, ADD_ZERO_FROM_RIGHT_ONLY, "0");
        }
        return first + res[1];
    }

    /**
     * 字符串位数不够，前补0，或者后面补0
     *
     * @param info    原始字符串
     * @param len     补齐后长度
     * @param addType {@link #ADD_ZERO_FROM_LEFT_ONLY #ADD_ZERO_FROM_RIGHT_ONLY}
     * @return
     */
    public static String addZeroForNum(String info, int len, int addType) {
        return addFormatStringForNum(info, len, addType, "0");
    }

    /**
     * 整数部分，小数部分同步补位，两部分都在前面补0
     *
     * @param info1 整数部分
     * @param len1  整数部分 补位长度
     * @param info2 小数部分
     * @param len2  小数部分 补位长度
     * @return
     */
    public static String addZeroForNumBoth(String info1, int len1, String info2, int len2) {
        // The two padded parts are joined with no separator: ("7", 2, "5", 3) gives "07005".
        return addFormatStringForNum(info1, len1, ADD_ZERO_FROM_LEFT_ONLY, "0")
                + addFormatStringForNum(info2, len2, ADD_ZERO_FROM_LEFT_ONLY, "0");
    }

    public static String addFormatStringForNum(String info, int len, int addType, String digit) {
        // Each iteration adds one copy of digit on the side chosen by addType until the length
        // reaches len; ("42", 5, ADD_ZERO_FROM_LEFT_ONLY, "0") gives "00042", and info already at
        // least len long is returned as is.
        int ilen = info.length();
        while (ilen < len) {
            StringBuffer sb = new StringBuffer();
            if (ADD_ZERO_FROM_LEFT_ONLY == addType) {
                sb.append(digit).append(info);
            } else if (ADD_ZERO_FROM_RIGHT_ONLY == addType) {
                sb.append(info).append(digit);
            }
            info = sb.toString();
            ilen = info.length();
        }
        return info;
    }

    public static boolean isNumbericAndWordAndBottomLine(String info) {
        // One or more ASCII letters, digits or underscores; the empty string fails because of +.
        String regex = "^([a-z]|[A-Z]|[0-9]|_)+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(info);
        return m.matches();
    }

    public static boolean isNumbericAndBottomLine(String info) {
        // matches() must cover the whole input, so digits and underscores only, at least one, with
        // no anchors needed.
        String regex = "[0-9_]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(info);
        return m.matches();
    }

    /**
     * 判断是否是数字
     *
     * @param num
     * @return
     */
    public static boolean isNumber(String num) {
        if (num == null) return false;
        // matches() needs a full match, so the anchors binding only to the outer alternatives do
        // not matter. Accepted: a nonzero-led integer or decimal such as -12.5 or 12., 0. followed
        // by digits ending in nonzero such as 0.05, and 0 or 0. with any digits such as 0.00; 012
        // is rejected.
        String expr = "^(-?[1-9]\\d*\\.?\\d*)|(-?0\\.\\d*[1-9])|(-?[0])|(-?[0]\\.\\d*)$";
        return num.matches(expr);
    }

    /**
     * 判断是否是整数
     *
     * @param num
     * @return
     */
    public static boolean isInteger(String num) {
        if (num == null || num.equals("")) {
            return false;
        }
        // \d+ requires at least one digit, so "-" alone does not match.
        String expr = "^-?\\d+$";
        // Leading zeros such as 007 and "-0" pass, and the value is not checked against the int
        // range.
        return num.matches(expr);
    }

    /**
     * 正态分布概率密度
     *
     * @param value  自变量
     * @param value1 均值
     * @param value2 标准差
     * @return
     */
    public static double getZTFBValue(double value, double value1, double value2) {
        double temp = value - value1;
        // Gaussian density with value1 as mean and value2 as standard deviation; at value = value1
        // with value2 = 1 it is about 0.3989.
        return Math.exp(-temp * temp / (2 * value2 * value2)) / (Math.sqrt(2 * Math.PI) * value2);
    }

    /**
     * @param number
     * @param scale  保留几位小数
     * @param round  舍入模式
     * @return
     */
    public static double round(double number, int scale, int round) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below,
        // rounds HALF_UP at scale 2 to 2.67; round is a BigDecimal rounding-mode constant such as
        // BigDecimal.ROUND_HALF_UP.
        BigDecimal bd = new BigDecimal(number);
        bd = bd.setScale(scale, round);
        return bd.doubleValue();
    }

    public static float round(float number, int scale, int round) {
        // The float widens exactly to double, so the scaling acts on the float's binary value, and
        // floatValue rounds the result to the nearest float.
        BigDecimal bd = new BigDecimal(number);
        bd = bd.setScale(scale, round);
        return bd.floatValue();
    }

    /**
     * 比例计算
     *
     * @param width  宽
     * @param height 高
     * @return 宽：高比值
     */
    public static String getProportion(int width, int height) {
        // A zero side is returned as is, e.g. 0:1080, which also keeps zero away from the GCD;
        // otherwise both sides are divided by their GCD, so 1920 and 1080 share 120 and give 16:9.
        if (width == 0 || height == 0) {
            return width + ":" + height;
        } else {
            int maxCommonDivisor = getMaxCommonDivisor(width, height);
            return width / maxCommonDivisor + ":" + height / maxCommonDivisor;
        }
    }

    /**
     * 两个数的最小公倍数
     *
     * @param m
     * @param n
     * @return
     */
    public static int getMinCommonMultiple(int m, int n) {
        int maxDivisor = getMaxCommonDivisor(m, n);
        // 4 and 6 give 24 / 2 = 12; the product is formed in int before dividing, so it must fit
        // in an int.
        return m * n / maxDivisor;
    }

    public static <T> void moveElement(List<T> list, int i, int j) {
        // A null list throws IllegalStateException. Elements between i and j shift one step toward
        // i and keep their order, so [a, b, c, d] with i = 0 and j = 2 becomes [b, c, a, d]; i ==
        // j does nothing.
        if (null == list) {
            throw new IllegalStateException("The list can not be empty...");
        }
        T iElem = list.get(i);
        if (i < j) {
            for (int k = i; k < j; k++) {
                //k+1元素依次往前补到k
                list.set(k, list.get(k + 1));
            }
            list.set(j, iElem);
        }
        if (i > j) {
            for (int k = i; k > j; k--) {
                //k-1元素依次往后补k
                list.set(k, list.get(k - 1));
            }
            list.set(j, iElem);
        }
    }

    public static <T> void moveElementBySwaps(List<T> list, int i, int j) {
        if (null == list) {
            throw new IllegalStateException("The list can not be empty...");
        }
        // Adjacent swaps bubble the element from i to j, giving the same result as moveElement.
        if (i < j) {
            for (int k = i; k < j; k++) {
                Collections.swap(list, k, k + 1);
            }
        }
        if (i > j) {
            for (int k = i; k > j; k--) {
                Collections.swap(list, k, k - 1);
            }
        }
    }

    /** The cubic Bezier curve through p0..p3 at t (0..1). */
    public static double getBezierValue(double t, double p0, double p1, double p2, double p3) {
        double u = 1 - t;
        // Bernstein form with u = 1 - t: t = 0 gives p0, t = 1 gives p3, and at t = 0.5 the
        // weights are 1/8, 3/8, 3/8, 1/8.
        return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
    }
}
