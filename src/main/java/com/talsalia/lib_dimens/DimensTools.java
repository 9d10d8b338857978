/*
 * Generates scaled copies of one Android dimens.xml, one copy for each smallest-width bucket from
 * 240dp to 1080dp. gen reads the source line by line and multiplies every dimen value by a fixed
 * factor for each bucket. Each bucket's result builds up in its own StringBuilder, and every other
 * line is copied unchanged into all of them. Only after the whole source has been read does gen
 * hand each builder to writeFile, which writes it to the matching values-swNNNdp folder. All paths
 * are relative to the working directory.
 */
package com.talsalia.lib_dimens;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

//@含义 : 默认设计图宽度为 360dp
//根据不同屏幕分辨率适配尺寸代码生成格式为 "values-sw${larger}dp"
//比如 values-sw300dp表示屏幕的宽度最小值在>=300dp
public class DimensTools {
    /**
     * Everything is read into memory before anything is written, so a failure while reading leaves
     * every target file untouched.
     */
    public static void gen() {
        //dimens.xml是原始文件名
        File file = new File("./lib-dimens/src/main/res/values/dimens.xml");

        System.out.println("生成不同分辨率：");
        // Declared outside the try so the finally block can reach it; it stays null if the source
        // cannot be opened.
        BufferedReader br = null;

        // Each builder holds the full text of one output file; its factor below and its path in
        // writeFile must stay matched to the same width.
        StringBuilder sw240new = new StringBuilder();
        StringBuilder sw320new = new StringBuilder();
        StringBuilder sw360new = new StringBuilder();
        StringBuilder sw390new = new StringBuilder();
        StringBuilder sw420new = new StringBuilder();
        StringBuilder sw450new = new StringBuilder();
        StringBuilder sw480new = new StringBuilder();
        StringBuilder sw510new = new StringBuilder();
        StringBuilder sw540new = new StringBuilder();
        StringBuilder sw570new = new StringBuilder();
        StringBuilder sw600new = new StringBuilder();
        StringBuilder sw630new = new StringBuilder();
        StringBuilder sw660new = new StringBuilder();
        StringBuilder sw690new = new StringBuilder();
        StringBuilder sw720new = new StringBuilder();
        StringBuilder sw750new = new StringBuilder();
        StringBuilder sw780new = new StringBuilder();
        StringBuilder sw810new = new StringBuilder();
        StringBuilder sw840new = new StringBuilder();
        StringBuilder sw870new = new StringBuilder();
        StringBuilder sw900new = new StringBuilder();
        StringBuilder sw930new = new StringBuilder();
        StringBuilder sw960new = new StringBuilder();
        StringBuilder sw990new = new StringBuilder();
        StringBuilder sw1020new = new StringBuilder();
        StringBuilder sw1050new = new StringBuilder();
        StringBuilder sw1080new = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(file));
            String s;
            // Detection works one line at a time: only lines containing the closing tag are
            // parsed, and every other line, including the resources wrapper, goes to the else
            // branch.
            while ((s = br.readLine()) != null) {
                if (s.contains("</dimen>")) {
                    int count = s.indexOf(">");
                    //<dimen name="xxx">
                    String s1 = s.substring(0, count + 1);
                    // Stepping back two characters from the closing tag's '<' keeps a two-letter
                    // unit such as dp or sp in s2 together with the tag.
                    int count2 = s.lastIndexOf("<");
                    //dp</dimen>
                    String s2 = s.substring(count2 - 2);
                    // The number lies between the first '>' and the closing tag, minus the same
                    // two unit characters; for <dimen name="a">12dp</dimen> this gives 12.0. Text
                    // that does not parse as a double throws NumberFormatException, which the
                    // IOException catch does not handle, so gen stops before writing any file.
                    Double s3 = Double.parseDouble(s.substring(s.indexOf(">") + 1, s.indexOf("</dimen>") - 2));

                    // Each factor is the bucket width divided by 360, rounded to two decimals:
                    // 240/360 ≈ 0.667 becomes 0.67. The product is appended unrounded in its
                    // double string form.
                    sw240new.append("\r").append(s1).append((0.67) * s3).append(s2).append("\r\n");
                    sw320new.append("\r").append(s1).append((0.89) * s3).append(s2).append("\r\n");
                    sw360new.append("\r").append(s1).append((1) * s3).append(s2).append("\r\n");
                    sw390new.append("\r").append(s1).append((1.08) * s3).append(s2).append("\r\n");
                    sw420new.append("\r").append(s1).append((1.17) * s3).append(s2).append("\r\n");
                    sw450new.append("\r").append(s1).append((1.25) * s3).append(s2).append("\r\n");
                    // This bucket and the 540 one get an extra leading carriage return; only the
                    // whitespace differs, and the values follow the same rule.
                    sw480new.append("\r").append("\r").append(s1).append((1.33) * s3).append(s2).append("\r\n");
                    sw510new.append("\r").append(s1).append((1.42) * s3).append(s2).append("\r\n");
                    sw540new.append("\r").append("\r").append(s1).append((1.5) * s3).append(s2).append("\r\n");
                    sw570new.append("\r").append(s1).append((1.58) * s3).append(s2).append("\r\n");
                    sw600new.append("\r").append(s1).append((1.67) * s3).append(s2).append("\r\n");
                    sw630new.append("\r").append(s1).append((1.75) * s3).append(s2).append("\r\n");
                    sw660new.append("\r").append(s1).append((1.83) * s3).append(s2).append("\r\n");
                    sw690new.append("\r").append(s1).append((1.92) * s3).append(s2).append("\r\n");
                    // Worked case: 12dp at sw720 becomes 2 × 12.0 = 24.0, written as <dimen
                    // name="a">24.0dp</dimen>; the 360 bucket keeps the value unscaled but still
                    // prints a decimal point.
                    sw720new.append("\r").append(s1).append((2) * s3).append(s2).append("\r\n");
                    sw750new.append("\r").append(s1).append((2.08) * s3).append(s2).append("\r\n");
                    sw780new.append("\r").append(s1).append((2.17) * s3).append(s2).append("\r\n");
                    sw810new.append("\r").append(s1).append((2.25) * s3).append(s2).append("\r\n");
                    sw840new.append("\r").append(s1).append((2.33) * s3).append(s2).append("\r\n");
                    sw870new.append("\r").append(s1).append((2.42) * s3).append(s2).append("\r\n");
                    sw900new.append("\r").append(s1).append((2.5) * s3).append(s2).append("\r\n");
                    sw930new.append("\r").append(s1).append((2.58) * s3).append(s2).append("\r\n");
                    sw960new.append("\r").append(s1).append((2.67) * s3).append(s2).append("\r\n");
                    sw990new.append("\r").append(s1).append((2.75) * s3).append(s2).append("\r\n");
                    sw1020new.append("\r").append(s1).append((2.83) * s3).append(s2).append("\r\n");
                    sw1050new.append("\r").append(s1).append((2.92) * s3).append(s2).append("\r\n");
                    sw1080new.append("\r").append(s1).append((3) * s3).append(s2).append("\r\n");
                } else {
                    // Non-dimen lines are appended without any line terminator, so consecutive
                    // plain lines run together in the output.
                    sw240new.append(s).append("");
                    sw320new.append(s).append("");
                    sw360new.append(s).append("");
                    sw390new.append(s).append("");
                    sw420new.append(s).append("");
                    sw450new.append(s).append("");
                    sw480new.append(s).append("");
                    sw510new.append(s).append("");
                    sw540new.append(s).append("");
                    sw570new.append(s).append("");
                    sw600new.append(s).append("");
                    sw630new.append(s).append("");
                    sw660new.append(s).append("");
                    sw690new.append(s).append("");
                    sw720new.append(s).append("");
                    sw750new.append(s).append("");
                    sw780new.append(s).append("");
                    sw810new.append(s).append("");
                    sw840new.append(s).append("");
                    sw870new.append(s).append("");
                    sw900new.append(s).append("");
                    sw930new.append(s).append("");
                    sw960new.append(s).append("");
                    sw990new.append(s).append("");
                    sw1020new.append(s).append("");
                    sw1050new.append(s).append("");
                    sw1080new.append(s).append("");
                }

            }


            // Closed as soon as reading ends; the second close in finally then has no effect,
            // because closing an already closed Reader is a no-op.
            br.close();

            //下面是子模块的路径 .本地就放到了lib-dimens模块下
                writeFile("./lib-dimens/src/main/res/values-sw240dp/dimens.xml",sw240new.toString());
                // The target folders must already exist, because writeFile does not create them; a
                // missing folder skips only that one file.
                writeFile("./lib-dimens/src/main/res/values-sw320dp/dimens.xml",sw320new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw360dp/dimens.xml",sw360new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw390dp/dimens.xml",sw390new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw420dp/dimens.xml",sw420new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw450dp/dimens.xml",sw450new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw480dp/dimens.xml",sw480new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw510dp/dimens.xml",sw510new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw540dp/dimens.xml",sw540new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw570dp/dimens.xml",sw570new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw600dp/dimens.xml",sw600new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw630dp/dimens.xml",sw630new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw660dp/dimens.xml",sw660new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw690dp/dimens.xml",sw690new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw720dp/dimens.xml",sw720new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw750dp/dimens.xml",sw750new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw780dp/dimens.xml",sw780new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw810dp/dimens.xml",sw810new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw840dp/dimens.xml",sw840new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw870dp/dimens.xml",sw870new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw900dp/dimens.xml",sw900new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw930dp/dimens.xml",sw930new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw960dp/dimens.xml",sw960new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw990dp/dimens.xml",sw990new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw1020dp/dimens.xml",sw1020new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw1050dp/dimens.xml",sw1050new.toString());
                writeFile("./lib-dimens/src/main/res/values-sw1080dp/dimens.xml",sw1080new.toString());
        } catch (IOException e) {
            // Failures while opening or reading the source end up here; they are printed and gen
            // returns normally, so callers cannot detect them.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes strBuild to url followed by one line separator from println, truncating any existing
     * file.
     */
    public static void writeFile(String url, String strBuild) {
        PrintWriter out = null;
        try {
            // FileWriter throws if the parent folder is missing; the exception is printed and the
            // method returns without writing, and later calls are unaffected.
            out = new PrintWriter(new BufferedWriter(new FileWriter(url)));
            out.println(strBuild);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing flushes the BufferedWriter, so without it the text would stay in the buffer;
        // PrintWriter does not throw on write errors, so a failure after opening goes unreported.
        if (out != null) {
            out.close();
        }
    }


    /**
     * Ignores its arguments; it works only when run from a directory that holds
     * lib-dimens/src/main/res.
     */
    public static void main(String[] args) {
        gen();
    }
}
