/*
 * Builds, once at class initialization, a fixed ordered table of 156 recited lines, each a
 * string-keyed map holding three text forms and a numeric time. The table lives in the public
 * static list data, filled by an anonymous ArrayList subclass whose instance initializer calls add
 * for each entry, while each entry is an anonymous HashMap subclass whose own initializer calls
 * put four times. List order is exactly the order of the add calls, so the entry marked Gen n sits
 * at index n-1, from 0 to 155. There are no methods: callers read data directly, share that one
 * list instance, and cast each value to String or Double themselves.
 */
package com.milavia.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts only as a holder for the static table; it declares no constructor, fields beyond data, or
 * methods, so creating an instance adds nothing and all access goes through Gongyo.data.
 */
public class Gongyo {

    /**
     * The outer pair of braces declares an anonymous ArrayList subclass and the inner pair is its
     * instance initializer, which runs every add below while the static initializer assigns this
     * field, so the table is complete before any other code can read it. Because the element type
     * is HashMap<String, Object>, readers must cast: the three text keys hold String and time
     * holds Double. The field is neither final nor wrapped, so code that adds, removes, reorders
     * or reassigns it changes what every other reader sees, and index-based lookups shift with it.
     */
    public static ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>() {{

        //Gen 01
        add(new HashMap<String, Object>() {{
            // Every entry puts the same four keys in the same order: japanese, chinise and regular
            // as String literals, then time. A get with any other spelling returns null from
            // HashMap rather than throwing, so consumers must use these exact literals. Putting
            // one of these keys twice in a block would silently replace the earlier value.
            put("japanese", "みょう      ほう   れん   げ     きょう" );
            // Runs of spaces are part of the stored value and nothing here trims them, so
            // splitting on a single space yields empty tokens between the groups. The spacing
            // differs from entry to entry, so a consumer must not count characters or spaces to
            // find a particular group.
            put("chinise", "妙      法  蓮   華   經。" );
            // Holds Latin letters with periods and hyphens; together with the two values above it
            // gives one line in three scripts, and no code here checks that the three agree in
            // length, token count or content.
            put("regular", "Myo ho ren ge kyo." );
            // Written as a double literal, so autoboxing stores a Double; casting the value to
            // Integer or Long throws ClassCastException, so read it as Double or Number. The first
            // entry starts at 3.0 rather than 0, so a search for the last entry whose time does
            // not exceed t finds none for any t below 3.0 and has to handle that empty result.
            put("time", 3.0 );
        }});

        //Gen 02
        add(new HashMap<String, Object>() {{
            // Each new HashMap followed by a brace pair declares a separate anonymous subclass, so
            // the table holds 156 entry classes with different getClass results; equals and
            // hashCode still come from HashMap and compare mappings only, so two entries with
            // equal keys and values compare equal.
            put("japanese", "ほう    べん      ぽん     だい     に" );
            // HashMap does not keep put order, so iterating keySet or entrySet of an entry may
            // list time before japanese; code that shows the fields in a fixed order must fetch
            // them by name.
            put("chinise", "方   便    品。 第   二。" );
            put("regular", "Hoben-pon. Dai ni." );
            // From this 6.5 up to 593.0 in the last entry, time rises strictly with no repeats, so
            // the list is already sorted by time and a binary search over indices 0 to 155 is
            // valid. That holds only while new entries are inserted at the position that keeps the
            // order. The step from the first entry here is 6.5 - 3.0 = 3.5.
            put("time", 6.5 );
        }});

        //Gen 03
        add(new HashMap<String, Object>() {{
            put("japanese", "に    じ   せ  そん    じゅう さん まい   あんじょう" );
            put("chinise", "爾 時 世尊。從 三 昧 。安 詳" );
            put("regular", "Niji seson. Ju sanmai. Anjo" );
            // The step into this entry is 13.0 - 6.5 = 6.5. Steps across the table range from 2.0
            // (Gen 128 to Gen 129) to 7.0 (Gen 15 to Gen 16, Gen 17 to Gen 18 and Gen 155 to Gen
            // 156), so code must not assume a fixed interval between entries or compute an index
            // by dividing a time by a constant.
            put("time", 13.0 );
        }});

        //Gen 04
        add(new HashMap<String, Object>() {{
            put("japanese", "に   き       ごう  しゃ  り  ほつ            しょ" );
            put("chinise", "而 起。告  舎利  弗。    諸" );
            // Ends with a hyphen and no closing period, and the regular value of the next entry
            // starts in lower case with the rest of the text. The same split appears from Gen 24
            // to Gen 25, Gen 25 to Gen 26, Gen 26 to Gen 27 and Gen 27 to Gen 28. Joining regular
            // values with a separator puts a gap inside those words, while plain concatenation
            // runs other entries together without one.
            put("regular", "ni ki. Go shari-hotsu. Sho-" );
            put("time", 17.0 );
        }});

        //Gen 05
        add(new HashMap<String, Object>() {{
            put("japanese", "ぶっ     ち    え      じん  じん  む  りょう     ご" );
            put("chinise", "佛   智 慧。甚 深  無 量。 其" );
            put("regular", "but chi-e. Jinjin muryo. Go" );
            put("time", 22.0 );
        }});

        //Gen 06
        add(new HashMap<String, Object>() {{
            put("japanese", "ち       え    もん        なん   げ   なん    にゅう    いっ さい" );
            put("chinise", "智  慧  門。  難  解  難   入。 一 切" );
            put("regular", "chi-e mon. Nange nannyu. Issai" );
            put("time", 28.0 );
        }});

        //Gen 07
        add(new HashMap<String, Object>() {{
            put("japanese", "しょう   もん        ひゃく         し        ぶつ          しょ" );
            put("chinise", "聲     聞。    辟      支     佛。   所" );
            put("regular", "shomon. Hyaku-shi-butsu. Sho" );
            put("time", 32.5 );
        }});

        //Gen 08
        add(new HashMap<String, Object>() {{
            put("japanese", "ふ     のう   ち       しょ   い    しゃ    が        ぶつ" );
            put("chinise", "不  能  知。所  以  者  何。 佛" );
            // Ends with a space after the last word, as do the regular values of Gen 17 and Gen
            // 26. Comparing with equals against text that lacks the space returns false, and width
            // or length computations count it, since nothing here trims.
            put("regular", "fu no chi. Sho-i sha ga. Butsu " );
            put("time", 38.0 );
        }});

        //Gen 09
        add(new HashMap<String, Object>() {{
            put("japanese", "ぞう    しん    ごん         ひゃく      せん      まん         のく" );
            put("chinise", "曾    親   近。    百     千     萬      億。" );
            put("regular", "zo shingon. Hyaku sen man noku." );
            put("time", 43.0 );
        }});

        //Gen 10
        add(new HashMap<String, Object>() {{
            put("japanese", "む       しゅ    しょ        ぶつ        じん  ぎょう" );
            put("chinise", "無    數   諸      佛。  盡   行" );
            put("regular", "Mushu sho butsu. Jin gyo" );
            put("time", 46.5 );
        }});

        //Gen 11
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ       ぶつ            む りょう どう ほう      ゆう みょう" );
            put("chinise", "諸      佛。   無  量  道 法。 勇 猛" );
            put("regular", "sho-butsu. Muryo doho. Yumyo" );
            put("time", 52.0 );
        }});

        //Gen 12
        add(new HashMap<String, Object>() {{
            put("japanese", "しょう じん   みょう しょう  ふ   もん      じょう じゅ" );
            put("chinise", "精  進。  名  稱   普   聞。 成 就" );
            put("regular", "shojin. Myosho fu mon. Joju" );
            put("time", 57.0 );
        }});

        //Gen 13
        add(new HashMap<String, Object>() {{
            put("japanese", "じん じん      み   ぞう  う  ほう    ずい  ぎ  しょ" );
            put("chinise", "甚 深。未 曾 有 法。隨 宜 所" );
            put("regular", "jinjin. Mi-zo-u ho. Zui gi sho" );
            put("time", 63.0 );
        }});

        //Gen 14
        add(new HashMap<String, Object>() {{
            put("japanese", "せつ           い  しゅ  なん  げ         しゃ り      ほつ" );
            put("chinise", "說。   意 趣 難 解。  舎 利   弗。" );
            put("regular", "setsu. Ishu nange. Shari-hotsu." );
            put("time", 68.0 );
        }});

        //Gen 15
        add(new HashMap<String, Object>() {{
            put("japanese", "ご   じゅうじょう   ぶつ  い  らい  しゅ じゅ   いん ねん" );
            put("chinise", "吾  從 成    佛  已來。種 種   因 緣。" );
            put("regular", "Go ju jo-butsu irai. Shuju innen." );
            put("time", 74.0 );
        }});

        //Gen 16
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ じゅ ひ    ゆ       こう  えん  ごん きょう       む" );
            put("chinise", "種 種 譬 喩。廣 演    言 数。  無" );
            put("regular", "Shuju hiyu. Ko en gonkyo. Mu" );
            put("time", 81.0 );
        }});

        //Gen 17
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ      ほう べん  いん どう しゅ じょう  りょう  り");
            put("chinise", "數     方 便。引導  衆 生。令  離");
            put("regular", "shu hoben. Indo shujo. Ryo ri ");
            put("time", 87.0 );
        }});

        //Gen 18
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ      じゃく    しょ  い   しゃ      が        にょ らい");
            put("chinise", "諸      著。 所 以 者   何。 如 來");
            put("regular", "sho jaku. Sho-i sha ga. Nyorai");
            put("time", 94.0 );
        }});

        //Gen 19
        add(new HashMap<String, Object>() {{
            put("japanese", "ほう   べん       ち     けん      は   ら      みつ        かい");
            put("chinise", "方  便。 知   見   波 羅   蜜。  皆");
            put("regular", "hoben. Chi-ken hara-mitsu. Kai");
            put("time", 97.0 );
        }});

        //Gen 20
        add(new HashMap<String, Object>() {{
            put("japanese", "い   ぐ     そく       しゃ  り        ほつ         にょ らい");
            put("chinise", "已具   足。  舎 利    弗。  如 來");
            put("regular", "i gu-soku. Shari-hotsu. Nyorai");
            // A worked lookup: if an entry is chosen as the last whose time does not exceed t,
            // then t = 100 selects Gen 19 at index 18 (time 97.0), because this entry's 101.5 is
            // larger. At t = 101.5 the choice moves to this entry, index 19, since the comparison
            // includes equality.
            put("time", 101.5 );
        }});

        //Gen 21
        add(new HashMap<String, Object>() {{
            put("japanese", "ち      けん        こう   だい   じん  のん       む  りょう");
            put("chinise", "知   見。  廣  大   深 遠。 無  量");
            put("regular", "chi-ken. Kodai jinnon. Muryo");
            put("time", 107.0 );
        }});

        //Gen 22
        add(new HashMap<String, Object>() {{
            put("japanese", "む     げ         りき      む    しょ   い     ぜん じょう");
            put("chinise", "無 礙。 力。 無 所 畏。禪 定。");
            put("regular", "muge. Riki. Mu-sho-i. Zenjo.");
            put("time", 113.0 );
        }});

        //Gen 23
        add(new HashMap<String, Object>() {{
            put("japanese", "げ   だっ     さん  まい      じん   にゅう    む     さい");
            put("chinise", "解 脫。 三 昧。  深   入   無   際。");
            put("regular", "Gedas. Sanmai. Jin nyu musai.");
            put("time", 118.0 );
        }});

        //Gen 24
        add(new HashMap<String, Object>() {{
            put("japanese", "じょうじゅいっさい  み   ぞう  う  ほう     しゃ  り");
            put("chinise", "成 就 一切。未 曾 有 法。舎 利");
            // Contains two consecutive spaces before the final word, unlike most regular values,
            // so splitting on a single space gives one empty token here; splitting on a run of
            // whitespace avoids it.
            put("regular", "Joju issai. Mi-zo-u ho.  Shari-");
            put("time", 124.0 );
        }});

        //Gen 25
        add(new HashMap<String, Object>() {{
            put("japanese", "ほつ            にょ  らい   のう   しゅ じゅ    ふん");
            put("chinise", "弗。     如   來 能。種 種    分");
            put("regular", "hotsu. Nyorai no. Shuju fun-");
            put("time", 129.0 );
        }});

        //Gen 26
        add(new HashMap<String, Object>() {{
            put("japanese", "べつ        ぎょう     せっ   しょ  ほう      ごん");
            // The chinise value ends with a space after its last character, and the regular value
            // beside it ends with a hyphen and a space, so both carry trailing whitespace into any
            // display or comparison.
            put("chinise", "別。    巧    說   諸   法。言 ");
            put("regular", "betsu. Gyo ses sho ho. Gon- ");
            put("time", 133.0 );
        }});

        //Gen 27
        add(new HashMap<String, Object>() {{
            put("japanese", "じ にゅう なん       えっ か    しゅ  しん      しゃ  り");
            put("chinise", "辭  柔 輭。 悅 可  衆  心。 舎 利");
            put("regular", "ji nyunan. Ekka shushin. Shari-");
            put("time", 138.5 );
        }});

        //Gen 28
        add(new HashMap<String, Object>() {{
            put("japanese", "ほつ             しゅ   よう   ごん      し        む   りょう");
            put("chinise", "弗。      取  要   言   之。無  量");
            put("regular", "hotsu. Shu yo gon shi. Muryo");
            put("time", 143.0 );
        }});

        //Gen 29
        add(new HashMap<String, Object>() {{
            put("japanese", "む     へん         み  ぞう   う  ほう     ぶっ      しつ");
            put("chinise", "無  邊。 未  曾 有 法。佛    悉");
            put("regular", "muhen. Mi-zo-u ho. Bus shitsu");
            put("time", 149.5 );
        }});

        //Gen 30
        add(new HashMap<String, Object>() {{
            put("japanese", "じょうじゅ  し   しゃ   り    ほつ           ふ   しゅ     ぶ");
            put("chinise", "成就。止  舎 利   弗。  不  須   復");
            put("regular", "joju. Shi shari-hotsu. Fu shu bu");
            put("time", 154.0 );
        }});

        //Gen 31
        add(new HashMap<String, Object>() {{
            put("japanese", "せっ           しょ  い   しゃ    が         ぶっ      しょ");
            put("chinise", "說。    所 以 者  何。  佛    所");
            put("regular", "setsu. Sho-i sha ga. Bus sho");
            put("time", 159.0 );
        }});

        //Gen 32
        add(new HashMap<String, Object>() {{
            put("japanese", "じょうじゅ だい  いち    け  う       なん    げ     し");
            put("chinise", "成就。第  一   希有。難  解  之");
            put("regular", "joju. Dai ichi ke-u. Nange shi");
            put("time", 165.0 );
        }});

        //Gen 33
        add(new HashMap<String, Object>() {{
            put("japanese", "ほう     ゆい    ぶつ         よ    ぶつ           ない     のう");
            put("chinise", "法。唯    佛     與   佛。    乃   能");
            put("regular", "ho. Yui butsu yo butsu. Nai no");
            put("time", 170.0 );
        }});

        //Gen 34
        add(new HashMap<String, Object>() {{
            put("japanese", "く   じん    しょ ほう  じっ そう");
            put("chinise", "究 盡。諸 法  實 相。");
            put("regular", "kujin. Shoho jisso.");
            put("time", 174.0 );
        }});

        //Gen 35
        add(new HashMap<String, Object>() {{
            // The regular values of Gen 35 to Gen 40 repeat exactly in Gen 41 to Gen 46 and again
            // in Gen 47 to Gen 52; chinise and japanese repeat too, though some differ only in
            // spacing. Text therefore can't identify an entry in these blocks: a search by regular
            // value returns the first of three matches, and a map keyed by that text keeps only
            // one of them. Time and index stay unique for every entry.
            put("japanese", "しょ    い  しょ  ほう     にょ  ぜ   そう");
            put("chinise", "所   謂 諸 法。 如 是 相。");
            put("regular", "Sho-i shoho. Nyo ze so.");
            put("time", 179.0 );
        }});

        //Gen 36
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ   しょう       にょ  ぜ     たい");
            put("chinise", "如   是  性。   如  是  體。");
            put("regular", "Nyo ze sho. Nyo ze tai.");
            put("time", 183.0 );
        }});

        //Gen 37
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ     りき          にょ   ぜ   さ");
            put("chinise", "如    是  力。  如  是  作。");
            put("regular", "Nyo ze riki. Nyo ze sa.");
            put("time", 187.0 );
        }});

        //Gen 38
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ   いん          にょ    ぜ     えん");
            put("chinise", "如    是  因。  如  是  縁。");
            put("regular", "Nyo ze in. Nyo ze en.");
            put("time", 191.0 );
        }});

        //Gen 39
        add(new HashMap<String, Object>() {{
            // The japanese value ends with a space after its last group, and the matching entries
            // Gen 45 and Gen 51 repeat that trailing space, so equality checks on these values
            // must include it.
            put("japanese", "にょ      ぜ    か       にょ  ぜ     ほう ");
            put("chinise", "如    是  果。 如  是  報。");
            put("regular", "Nyo ze ka. Nyo ze ho.");
            put("time", 195.0 );
        }});

        //Gen 40
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ      ぜ      ほん   まっ       く  きょう  とう");
            // The chinise value starts with a space before its first character; Gen 46, Gen 52 and
            // Gen 59 do the same, so left alignment or a check on the first character must skip
            // leading whitespace.
            put("chinise", " 如   是   本   末    究  竟  等。");
            put("regular", "Nyo ze honmak kukyo to.");
            put("time", 200.0 );
        }});

        //Gen 41
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ    い  しょ  ほう     にょ  ぜ   そう");
            put("chinise", "所   謂 諸 法。 如 是 相。");
            put("regular", "Sho-i shoho. Nyo ze so.");
            // The second repeat block starts here at 204.0, which is 25.0 after Gen 35 at 179.0,
            // and the third starts at Gen 47 with 229.0, another 25.0 later. The block ends differ
            // (200.0, 224.0, 250.0, steps of 24.0 and 26.0), so one block's times cannot be
            // derived from another's by adding a constant.
            put("time", 204.0 );
        }});

        //Gen 42
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ   しょう       にょ  ぜ     たい");
            put("chinise", "如   是  性。   如  是  體。");
            put("regular", "Nyo ze sho. Nyo ze tai.");
            put("time", 208.0 );
        }});

        //Gen 43
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ     りき          にょ   ぜ   さ");
            put("chinise", "如    是  力。  如  是  作。");
            put("regular", "Nyo ze riki. Nyo ze sa.");
            put("time", 212.0 );
        }});

        //Gen 44
        add(new HashMap<String, Object>() {{
            // Matches the japanese and chinise text of Gen 38 except for the number of spaces, so
            // String.equals between the two returns false even though the regular values are
            // identical; comparisons meant to treat them as the same line must normalize
            // whitespace first.
            put("japanese", "にょ     ぜ   いん         にょ   ぜ    えん");
            put("chinise", "如    是  因。 如  是  縁。");
            put("regular", "Nyo ze in. Nyo ze en.");
            put("time", 216.0 );
        }});

        //Gen 45
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ      ぜ    か       にょ  ぜ     ほう ");
            put("chinise", "如    是  果。 如  是  報。");
            put("regular", "Nyo ze ka. Nyo ze ho.");
            put("time", 220.0 );
        }});

        //Gen 46
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ      ぜ      ほん   まっ       く  きょう  とう");
            put("chinise", " 如   是   本   末    究  竟  等。");
            put("regular", "Nyo ze honmak kukyo to.");
            put("time", 224.0 );
        }});

        //Gen 47
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ    い  しょ  ほう     にょ  ぜ   そう");
            put("chinise", "所   謂 諸 法。 如 是 相。");
            put("regular", "Sho-i shoho. Nyo ze so.");
            put("time", 229.0 );
        }});

        //Gen 48
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ   しょう       にょ  ぜ     たい");
            put("chinise", "如   是  性。   如  是  體。");
            put("regular", "Nyo ze sho. Nyo ze tai.");
            put("time", 233.0 );
        }});

        //Gen 49
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ     りき          にょ   ぜ   さ");
            put("chinise", "如    是  力。  如  是  作。");
            put("regular", "Nyo ze riki. Nyo ze sa.");
            put("time", 237.0 );
        }});

        //Gen 50
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ     ぜ   いん         にょ    ぜ    えん");
            put("chinise", "如    是  因。 如  是  縁。");
            put("regular", "Nyo ze in. Nyo ze en.");
            put("time", 241.0 );
        }});

        //Gen 51
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ      ぜ    か       にょ  ぜ     ほう ");
            put("chinise", "如    是  果。 如  是  報。");
            put("regular", "Nyo ze ka. Nyo ze ho.");
            put("time", 245.0 );
        }});

        //Gen 52
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ      ぜ      ほん   まっ       く  きょう  とう");
            put("chinise", " 如   是   本   末    究  竟  等。");
            put("regular", "Nyo ze honmak kukyo to.");
            put("time", 250.0 );
        }});

        //Gen 53
        add(new HashMap<String, Object>() {{
            put("japanese", "みょう     ほう    れん     げ    きょう");
            put("chinise", "妙      法   蓮   華   經。");
            // Identical to the regular value of Gen 01 at index 0, with time 255.0 instead of 3.0,
            // so this text also occurs more than once and cannot serve as a unique key.
            put("regular", "Myo ho ren ge kyo.");
            put("time", 255.0 );
        }});

        //Gen 54
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ      らい   じゅ  りょう   ほん    だい    じゅう   ろく");
            // Holds eight characters split by two full stops into two phrases, the last chinise
            // value before the uniform run that starts with the next entry.
            put("chinise", "如     來  壽   量   品。 第   十    六。");
            put("regular", "Nyorai ju-ryo-hon. Dai ju-roku.");
            put("time", 259.5 );
        }});

        //Gen 55
        add(new HashMap<String, Object>() {{
            put("japanese", "じ     が      とく    ぶっ  らい");
            // From this entry through Gen 156, every chinise value holds exactly five characters
            // followed by one full stop (U+3002), with varying spaces between them. Earlier
            // entries vary in length and may hold several full stops. A consumer that wants the
            // five characters must strip both the spaces and the final full stop.
            put("chinise", "自 我   得    佛  來。");
            put("regular", "Ji ga toku bur rai.");
            // From here through Gen 155 each step in time lies between 2.0 and 4.5, shorter than
            // the steps of up to 7.0 in the first 54 entries. For example 262.5 - 259.5 = 3.0 for
            // the step into this entry.
            put("time", 262.5 );
        }});

        //Gen 56
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ    きょう   しょ   こっ   しゅ");
            put("chinise", "所    經    諸   劫   數。");
            put("regular", "Sho kyo sho kosshu.");
            put("time", 266.0 );
        }});

        //Gen 57
        add(new HashMap<String, Object>() {{
            put("japanese", "む      りょう   ひゃく       せん    まん");
            put("chinise", "無    量     百      千   萬。");
            put("regular", "Muryo hyaku sen man.");
            put("time", 269.0 );
        }});

        //Gen 58
        add(new HashMap<String, Object>() {{
            put("japanese", "おく さい あ そう   ぎ");
            put("chinise", "億 載 阿 僧 祇。");
            put("regular", "Oku sai asogi.");
            put("time", 272.0 );
        }});

        //Gen 59
        add(new HashMap<String, Object>() {{
            put("japanese", "じょう せっ ぽう きょう け");
            put("chinise", " 常  說  法  教  化。");
            put("regular", "Jo seppo kyoke.");
            put("time", 276.0 );
        }});

        //Gen 60
        add(new HashMap<String, Object>() {{
            put("japanese", "む       しゅ おく しゅ じょう");
            put("chinise", "無    數  億  衆  生。");
            put("regular", "Mushu oku shujo.");
            put("time", 279.0 );
        }});

        //Gen 61
        add(new HashMap<String, Object>() {{
            put("japanese", "りょう   にゅう  お  ぶつ       どう");
            put("chinise", "令      入  於  佛    道。");
            put("regular", "Ryo nyu o butsu-do.");
            put("time", 282.0 );
        }});

        //Gen 62
        add(new HashMap<String, Object>() {{
            put("japanese", "に    らい   む   りょう こう");
            put("chinise", "爾  來  無  量  劫。");
            put("regular", "Nirai muryo ko.");
            put("time", 286.0 );
        }});

        //Gen 63
        add(new HashMap<String, Object>() {{
            // The last three kana groups are written without spaces between them while the chinise
            // value spaces its characters apart, so the space-separated token counts of the two
            // values differ; Gen 67 and Gen 99 do the same. Pairing japanese and chinise tokens by
            // position is therefore wrong for these entries.
            put("japanese", "い   ど  しゅじょうこ");
            put("chinise", "爲 度 衆  生故。");
            put("regular", "I do shujo ko.");
            put("time", 289.0 );
        }});

        //Gen 64
        add(new HashMap<String, Object>() {{
            put("japanese", "ほう   べん     げん   ね    はん");
            put("chinise", "方  便     現  涅  槃。");
            put("regular", "Hoben gen nehan.");
            put("time", 292.0 );
        }});

        //Gen 65
        add(new HashMap<String, Object>() {{
            put("japanese", "に      じつ    ふ        めつ         ど");
            put("chinise", "而   實   不    滅     度。");
            put("regular", "Ni jitsu fu metsu-do.");
            put("time", 294.5 );
        }});

        //Gen 66
        add(new HashMap<String, Object>() {{
            put("japanese", "じょうじゅう し せっ ぽう");
            put("chinise", "常  住  此  說  法。");
            put("regular", "Jo ju shi seppo.");
            // The step into this entry is 299.0 - 294.5 = 4.5, the largest from Gen 55 through Gen
            // 155; the step before it, from 292.0 to 294.5, is only 2.5.
            put("time", 299.0 );
        }});

        //Gen 67
        add(new HashMap<String, Object>() {{
            put("japanese", "がじょうじゅう お し");
            put("chinise", "我 常 住 於 此。");
            put("regular", "Ga jo ju o shi.");
            put("time", 302.0 );
        }});

        //Gen 68
        add(new HashMap<String, Object>() {{
            put("japanese", "い   しょ  じん  ずう   りき");
            put("chinise", "以 諸  神  通   力。");
            put("regular", "I sho jin-zu-riki.");
            put("time", 306.0 );
        }});

        //Gen 69
        add(new HashMap<String, Object>() {{
            put("japanese", "りょう  てん どう  しゅ じょう");
            put("chinise", "令    顚 倒   衆 生。");
            put("regular", "Ryo tendo shujo.");
            put("time", 309.0 );
        }});

        //Gen 70
        add(new HashMap<String, Object>() {{
            put("japanese", "すい    ごん     に    ふ    けん");
            put("chinise", "雖    近   而 不  見。");
            put("regular", "Sui gon ni fu ken.");
            put("time", 312.0 );
        }});

        //Gen 71
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ      けん     が        めつ       ど");
            put("chinise", "衆     見   我    滅     度。");
            put("regular", "Shu ken ga metsu-do.");
            put("time", 315.0 );
        }});

        //Gen 72
        add(new HashMap<String, Object>() {{
            put("japanese", "こう  く   よう  しゃ   り");
            put("chinise", "廣  供 養  舎 利。");
            put("regular", "Ko kuyo shari.");
            put("time", 318.5 );
        }});

        //Gen 73
        add(new HashMap<String, Object>() {{
            put("japanese", "げん     かい  え  れん  ぼ");
            put("chinise", "咸    皆 懐 戀 慕。");
            put("regular", "Gen kai e renbo.");
            put("time", 322.0 );
        }});

        //Gen 74
        add(new HashMap<String, Object>() {{
            put("japanese", "に   しょう      かつ       ごう      しん");
            put("chinise", "而  生      渴     仰    心。");
            put("regular", "Ni sho katsu-go shin.");
            put("time", 325.0 );
        }});

        //Gen 75
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ じょう き     しん     ぶく");
            put("chinise", "衆  生  旣   信    伏。");
            put("regular", "Shujo ki shin-buku.");
            put("time", 329.0 );
        }});

        //Gen 76
        add(new HashMap<String, Object>() {{
            put("japanese", "しち           じき   い   にゅう  なん");
            put("chinise", "質         直  意  柔  輭。");
            put("regular", "Shichi-jiki i nyunan.");
            put("time", 332.0 );
        }});

        //Gen 77
        add(new HashMap<String, Object>() {{
            put("japanese", "いっ しん  よっ   けん  ぶつ");
            put("chinise", "一  心  欲  見  佛。");
            put("regular", "Isshin yok ken butsu.");
            put("time", 335.0 );
        }});

        //Gen 78
        add(new HashMap<String, Object>() {{
            put("japanese", "ふ     じ   しゃくしん  みょう");
            put("chinise", "不  自  惜  身  命。");
            put("regular", "Fu ji shaku shinmyo.");
            put("time", 338.0 );
        }});

        //Gen 79
        add(new HashMap<String, Object>() {{
            put("japanese", "じ    が  ぎゅう しゅ  そう");
            put("chinise", "時  我  及  衆  僧。");
            put("regular", "Ji ga gyu shuso.");
            put("time", 341.0 );
        }});

        //Gen 80
        add(new HashMap<String, Object>() {{
            put("japanese", "く  しゅつ りょうじゅ   せん");
            // The gap between the first two characters here is an ideographic space (U+3000), not
            // an ASCII space, and Gen 109 has one too. String.trim does not remove it and the
            // regex class backslash-s without the UNICODE_CHARACTER_SET flag does not match it, so
            // splitting or normalizing whitespace must name that character explicitly.
            put("chinise", "倶　出  靈  鷲  山。");
            put("regular", "Ku shutsu ryojusen.");
            put("time", 345.0 );
        }});

        //Gen 81
        add(new HashMap<String, Object>() {{
            put("japanese", "が      じ     ご   しゅ じょう");
            put("chinise", "我  時  語  衆  生。");
            put("regular", "Ga ji go shujo.");
            put("time", 348.0 );
        }});

        //Gen 82
        add(new HashMap<String, Object>() {{
            put("japanese", "じょう ざい し    ふ    めつ");
            put("chinise", "常  在  此  不  滅。");
            put("regular", "Jo zai shi fu-metsu.");
            put("time", 351.0 );
        }});

        //Gen 83
        add(new HashMap<String, Object>() {{
            put("japanese", "い   ほう   べん   りっ  こ");
            put("chinise", "以  方  便  力  故。");
            put("regular", "I ho-ben-rik ko.");
            put("time", 354.0 );
        }});

        //Gen 84
        add(new HashMap<String, Object>() {{
            put("japanese", "げん  う     めつ   ふ    めつ");
            put("chinise", "現  有  滅  不  滅。");
            put("regular", "Gen u metsu fu-metsu.");
            put("time", 357.5 );
        }});

        //Gen 85
        add(new HashMap<String, Object>() {{
            put("japanese", "よ   こく   う   しゅ  じょう");
            put("chinise", "餘  國  有  衆  生。");
            put("regular", "Yo-koku u shujo.");
            put("time", 361.0 );
        }});

        //Gen 86
        add(new HashMap<String, Object>() {{
            put("japanese", "く ぎょう しん ぎょう しゃ");
            put("chinise", "恭  敬  信  樂  者。");
            put("regular", "Kugyo shingyo sha.");
            put("time", 364.0 );
        }});

        //Gen 87
        add(new HashMap<String, Object>() {{
            put("japanese", "が     ぶ     お      ひ    ちゅう");
            put("chinise", "我  復  於  彼  中。");
            put("regular", "Ga bu o hi chu.");
            put("time", 367.0);
        }});

        //Gen 88
        add(new HashMap<String, Object>() {{
            put("japanese", "い   せつ    む   じょう ほう");
            put("chinise", "爲  說  無  上  法。");
            put("regular", "I setsu mujo ho.");
            put("time", 371.0 );
        }});

        //Gen 89
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ とう   ふ    もん    し");
            put("chinise", "汝  等  不  聞  此。");
            put("regular", "Nyoto fu mon shi.");
            put("time", 374.0 );
        }});

        //Gen 90
        add(new HashMap<String, Object>() {{
            put("japanese", "たん   に     が    めつ    ど");
            put("chinise", "但  謂  我  滅  度。");
            put("regular", "Tan ni ga metsu-do.");
            put("time", 377.0 );
        }});

        //Gen 91
        add(new HashMap<String, Object>() {{
            put("japanese", "が   けん  しょ  しゅ  じょう");
            put("chinise", "我  見  諸  衆  生。");
            put("regular", "Ga ken sho shujo.");
            put("time", 380.0 );
        }});

        //Gen 92
        add(new HashMap<String, Object>() {{
            put("japanese", "もつ ざい    お     く    かい");
            put("chinise", "沒  在  於  苦  海。");
            put("regular", "Motsu-zai o kukai.");
            put("time", 384.0 );
        }});

        //Gen 93
        add(new HashMap<String, Object>() {{
            put("japanese", "こ     ふ     い     げん   しん");
            put("chinise", "故  不  爲  現  身。");
            put("regular", "Ko fu i gen shin.");
            put("time", 387.0 );
        }});

        //Gen 94
        add(new HashMap<String, Object>() {{
            put("japanese", "りょう ご しょう かつ ごう");
            put("chinise", "令  其  生  渴  仰。");
            put("regular", "Ryo go sho katsu-go.");
            put("time", 390.0 );
        }});

        //Gen 95
        add(new HashMap<String, Object>() {{
            put("japanese", "いん  ご   しん    れん    ぼ");
            put("chinise", "因  其  心  戀  慕。");
            put("regular", "In go shin renbo.");
            put("time", 393.0 );
        }});

        //Gen 96
        add(new HashMap<String, Object>() {{
            put("japanese", "ない しゅつ い   せっ  ぽう");
            put("chinise", "乃  出  爲  說  法。");
            put("regular", "Nai shutsu i seppo.");
            put("time", 397.0 );
        }});

        //Gen 97
        add(new HashMap<String, Object>() {{
            put("japanese", "じん ずう りき   にょ   ぜ");
            put("chinise", "神  通  力  如  是。");
            put("regular", "Jin-zu-riki nyo ze.");
            put("time", 400.0 );
        }});

        //Gen 98
        add(new HashMap<String, Object>() {{
            put("japanese", "お       あ   そう  ぎ     こう");
            put("chinise", "於   阿 僧 祇   劫。");
            put("regular", "O asogi ko.");
            put("time", 403.0 );
        }});

        //Gen 99
        add(new HashMap<String, Object>() {{
            // Stored as a single run of kana with no spaces, while the chinise value below has
            // five space-separated characters, so splitting gives 1 token here against 5 there;
            // any per-character pairing of the two breaks on this entry.
            put("japanese", "じょうざいりょうじゅせん");
            put("chinise", "常  在  靈  鷲  山。");
            put("regular", "Jo zai ryojusen.");
            put("time", 406.0 );
        }});

        //Gen 100
        add(new HashMap<String, Object>() {{
            put("japanese", "ぎゅう よ しょ じゅう しょ");
            put("chinise", "及  餘  諸  住  處。");
            put("regular", "Gyu yo sho jusho.");
            put("time", 410.0 );
        }});


        //Gen 101
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ じょう けん こう じん");
            put("chinise", "衆  生  見  劫  盡。");
            put("regular", "Shujo ken ko jin.");
            put("time", 413.0 );
        }});

        //Gen 102
        add(new HashMap<String, Object>() {{
            put("japanese", "だい  か   しょ  しょう   じ");
            put("chinise", "大  火  所  燒  時。");
            put("regular", "Dai ka sho sho ji.");
            put("time", 416.0 );
        }});

        //Gen 103
        add(new HashMap<String, Object>() {{
            put("japanese", "が     し      ど   あん のん");
            put("chinise", "我  此  土  安 穏。");
            put("regular", "Ga shi do annon.");
            put("time", 420.0 );
        }});

        //Gen 104
        add(new HashMap<String, Object>() {{
            put("japanese", "てん にん じょう じゅう まん");
            put("chinise", "天  人  常   充  滿。");
            put("regular", "Tennin jo juman.");
            put("time", 423.0 );
        }});

        //Gen 105
        add(new HashMap<String, Object>() {{
            put("japanese", "おん りん  しょ  どう  かく");
            put("chinise", "園  林  諸  堂  閣。");
            put("regular", "Onrin sho do-kaku.");
            put("time", 427.0 );
        }});

        //Gen 106
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ じゅ ほう しょう ごん");
            put("chinise", "種  種  寶  莊  嚴。");
            put("regular", "Shuju ho shogon.");
            put("time", 430.0 );
        }});

        //Gen 107
        add(new HashMap<String, Object>() {{
            put("japanese", "ほう じゅ    た      け     か");
            put("chinise", "寶  樹  多  華  果。");
            put("regular", "Hoju ta keka.");
            put("time", 433.0 );
        }});

        //Gen 108
        add(new HashMap<String, Object>() {{
            put("japanese", "しゅ じょう しょ ゆう らく");
            put("chinise", "衆  生  所  遊  樂。");
            put("regular", "Shujo sho yu-raku.");
            put("time", 436.0 );
        }});

        //Gen 109
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ てん ぎゃく  てん    く");
            // Also separates two characters with the ideographic space U+3000, so the whitespace
            // handling needed for Gen 80 applies here as well.
            put("chinise", "諸  天  撃　天  皷。");
            put("regular", "Shoten gyaku tenku.");
            put("time", 439.0 );
        }});

        //Gen 110
        add(new HashMap<String, Object>() {{
            put("japanese", "じょうさっ しゅ  ぎ    がく");
            put("chinise", "常  作  衆  伎  樂。");
            put("regular", "Jo sas shu gi-gaku.");
            put("time", 443.0 );
        }});

        //Gen 111
        add(new HashMap<String, Object>() {{
            put("japanese", "う    まん   だ     ら       け");
            put("chinise", "雨  曼  佗  羅  華。");
            put("regular", "U mandara ke.");
            put("time", 446.0 );
        }});

        //Gen 112
        add(new HashMap<String, Object>() {{
            put("japanese", "さん ぶつ ぎゅう だい しゅ");
            put("chinise", "散  佛  及  大  衆。");
            put("regular", "San butsu gyu daishu.");
            put("time", 449.0 );
        }});

        //Gen 113
        add(new HashMap<String, Object>() {{
            put("japanese", "が じょう   ど     ふ     き");
            put("chinise", "我  淨  土  不  毀。");
            put("regular", "Ga jodo fu ki.");
            put("time", 452.0 );
        }});

        //Gen 114
        add(new HashMap<String, Object>() {{
            put("japanese", "に   しゅ  けん しょう  じん");
            put("chinise", "而  衆  見  燒  盡。");
            put("regular", "Ni shu ken sho jin.");
            put("time", 456.0 );
        }});

        //Gen 115
        add(new HashMap<String, Object>() {{
            put("japanese", "う     ふ    しょ    く     のう");
            put("chinise", "憂  怖  諸  苦  惱。");
            put("regular", "Ufu sho kuno.");
            put("time", 459.0 );
        }});

        //Gen 116
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ  ぜ    しつ  じゅう まん");
            put("chinise", "如  是  悉  充  滿。");
            put("regular", "Nyo ze shitsu juman.");
            put("time", 462.0 );
        }});

        //Gen 117
        add(new HashMap<String, Object>() {{
            put("japanese", "ぜ  しょ  ざい  しゅ じょう");
            put("chinise", "是  諸  罪  衆  生。");
            put("regular", "Ze sho zai shujo.");
            put("time", 465.0 );
        }});

        //Gen 118
        add(new HashMap<String, Object>() {{
            put("japanese", "い   あく   ごう   いん  ねん");
            put("chinise", "以  惡  業  因  緣。");
            put("regular", "I aku-go innen.");
            put("time", 469.0 );
        }});

        //Gen 119
        add(new HashMap<String, Object>() {{
            put("japanese", "か     あ     そう  ぎ    こう");
            put("chinise", "過  阿   僧 祇  劫。");
            put("regular", "Ka asogi ko.");
            put("time", 472.0 );
        }});

        //Gen 120
        add(new HashMap<String, Object>() {{
            put("japanese", "ふ  もん  さん  ぼう みょう");
            put("chinise", "不  聞  三  寶  名。");
            put("regular", "Fu mon sanbo myo.");
            put("time", 475.0 );
        }});

        //Gen 121
        add(new HashMap<String, Object>() {{
            put("japanese", "しょ  う    しゅ   く    どく");
            put("chinise", "諸  有  修  功  德。");
            put("regular", "Sho u shu ku-doku.");
            put("time", 478.5 );
        }});

        //Gen 122
        add(new HashMap<String, Object>() {{
            put("japanese", "にゅう わ しち  じき  しゃ");
            put("chinise", "柔  和  質  直  者。");
            put("regular", "Nyuwa shichi-jiki sha.");
            put("time", 481.0 );
        }});

        //Gen 123
        add(new HashMap<String, Object>() {{
            put("japanese", "そっ かい  けん   が    しん");
            put("chinise", "則  皆  見  我  身。");
            put("regular", "Sokkai ken gashin.");
            put("time", 485.0 );
        }});

        //Gen 124
        add(new HashMap<String, Object>() {{
            put("japanese", "ざい  し      に    せっ   ぽう");
            put("chinise", "在  此  而  說  法。");
            put("regular", "Zai shi ni seppo.");
            put("time", 488.0 );
        }});

        //Gen 125
        add(new HashMap<String, Object>() {{
            put("japanese", "わく   じ    い      し     しゅ");
            put("chinise", "或   時 爲  此  衆。");
            put("regular", "Waku-ji i shi shu.");
            put("time", 491.0 );
        }});

        //Gen 126
        add(new HashMap<String, Object>() {{
            put("japanese", "せつ ぶつ じゅ    む    りょう");
            put("chinise", "說  佛  壽  無  量。");
            put("regular", "Setsu butsu-ju muryo.");
            put("time", 494.0 );
        }});

        //Gen 127
        add(new HashMap<String, Object>() {{
            put("japanese", "く   ない   けん   ぶっ   しゃ");
            put("chinise", "久  乃  見  佛  者。");
            put("regular", "Ku nai ken bussha.");
            put("time", 497.0 );
        }});

        //Gen 128
        add(new HashMap<String, Object>() {{
            put("japanese", "い    せつ   ぶつ   なん   ち");
            put("chinise", "爲  說  佛  難  値。");
            put("regular", "I setsu butsu nan chi.");
            put("time", 501.0 );
        }});

        //Gen 129
        add(new HashMap<String, Object>() {{
            put("japanese", "が     ち    りき   にょ    ぜ");
            put("chinise", "我  智  力  如  是。");
            put("regular", "Ga chi-riki nyo ze.");
            // The step into this entry is 503.0 - 501.0 = 2.0, the smallest in the table; code
            // that takes the time window of an entry as the distance to the next one gets its
            // narrowest window here.
            put("time", 503.0 );
        }});

        //Gen 130
        add(new HashMap<String, Object>() {{
            put("japanese", "え    こう  しょう  む   りょう");
            put("chinise", "慧  光  照  無  量。");
            put("regular", "Eko sho muryo.");
            put("time", 507.0 );
        }});

        //Gen 131
        add(new HashMap<String, Object>() {{
            put("japanese", "じゅ みょう む   しゅ   こう");
            put("chinise", "壽  命  無  數  劫。");
            put("regular", "Jumyo mushu ko.");
            put("time", 510.0);
        }});

        //Gen 132
        add(new HashMap<String, Object>() {{
            put("japanese", "く   しゅ   ごう   しょ  とく");
            put("chinise", "久  修  業  所  得。");
            put("regular", "Ku shugo sho toku.");
            put("time", 512.5 );
        }});

        //Gen 133
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ とう    う     ち    しゃ");
            put("chinise", "汝  等  有  智  者。");
            put("regular", "Nyoto u chi sha.");
            put("time", 516.0 );
        }});

        //Gen 134
        add(new HashMap<String, Object>() {{
            put("japanese", "もっ  と     し   しょう   ぎ");
            put("chinise", "勿  於  此  生  疑。");
            put("regular", "Mot to shi sho gi.");
            put("time", 519.0 );
        }});

        //Gen 135
        add(new HashMap<String, Object>() {{
            put("japanese", "とう だん りょう よう じん");
            put("chinise", "當  斷  令  永  盡。");
            put("regular", "To dan ryo yo jin.");
            put("time", 523.0 );
        }});

        //Gen 136
        add(new HashMap<String, Object>() {{
            put("japanese", "ぶつ  ご    じっ    ぷ      こ");
            put("chinise", "佛  語  實  不  虛。");
            put("regular", "Butsu-go jip puko.");
            put("time", 526.0 );
        }});

        //Gen 137
        add(new HashMap<String, Object>() {{
            put("japanese", "にょ  い    ぜん   ほう   べん");
            put("chinise", "如  醫  善  方  便。");
            put("regular", "Nyo i zen hoben.");
            put("time", 529.0 );
        }});

        //Gen 138
        add(new HashMap<String, Object>() {{
            put("japanese", "い      じ    おう    し      こ");
            put("chinise", "爲  治  狂  子  故。");
            put("regular", "I ji o shi ko.");
            put("time", 532.0 );
        }});

        //Gen 139
        add(new HashMap<String, Object>() {{
            put("japanese", "じつ ざい   に    ごん     し");
            put("chinise", "實  在  而  言  死。");
            put("regular", "Jitsu zai ni gon shi.");
            put("time", 535.0 );
        }});

        //Gen 140
        add(new HashMap<String, Object>() {{
            put("japanese", "む    のう   せっ    こ    もう");
            put("chinise", "無  能  說  虛  妄。");
            put("regular", "Mu no sek komo.");
            put("time", 539.0 );
        }});

        //Gen 141
        add(new HashMap<String, Object>() {{
            put("japanese", "が   やく    い      せ     ぶ");
            put("chinise", "我  亦  爲  世  父。");
            put("regular", "Ga yaku i se bu.");
            put("time", 542.0 );
        }});

        //Gen 142
        add(new HashMap<String, Object>() {{
            put("japanese", "く   しょ    く    げん  しゃ");
            put("chinise", "救  諸  苦  患  者。");
            put("regular", "Ku sho kugen sha.");
            put("time", 545.0 );
        }});

        //Gen 143
        add(new HashMap<String, Object>() {{
            put("japanese", "い    ぼん   ぶ    てん   どう");
            put("chinise", "爲  凡  夫  顚  倒。");
            put("regular", "I bonbu tendo");
            put("time", 548.0 );
        }});

        //Gen 144
        add(new HashMap<String, Object>() {{
            put("japanese", "じつ ざい    に   ごん   めつ");
            put("chinise", "實  在  而  言  滅。");
            put("regular", "Jitsu zai ni gon metsu.");
            // Every time literal is a whole number or ends in .5, and both are exactly
            // representable in binary floating point, so sums, differences and equality tests on
            // these values are exact; 551.5 - 548.0 is exactly 3.5.
            put("time", 551.5 );
        }});

        //Gen 145
        add(new HashMap<String, Object>() {{
            put("japanese", "い   じょう けん    が    こ");
            put("chinise", "以  常  見  我  故。");
            put("regular", "I joken ga ko.");
            put("time", 554.0 );
        }});

        //Gen 146
        add(new HashMap<String, Object>() {{
            put("japanese", "に しょう きょう し  しん");
            put("chinise", "而  生  憍  恣  心。");
            put("regular", "Ni sho kyoshi shin.");
            put("time", 558.0 );
        }});

        //Gen 147
        add(new HashMap<String, Object>() {{
            put("japanese", "ほう いつ じゃく ご    よく");
            put("chinise", "放  逸  著  五  欲。");
            put("regular", "Ho-itsu jaku go-yoku.");
            put("time", 561.0 );
        }});

        //Gen 148
        add(new HashMap<String, Object>() {{
            put("japanese", "だ     お    あく  どう ちゅう");
            put("chinise", "墮  於  惡  道  中。");
            put("regular", "Da o aku-do chu.");
            put("time", 564.0 );
        }});

        //Gen 149
        add(new HashMap<String, Object>() {{
            put("japanese", "が じょう  ち    しゅ  じょう");
            put("chinise", "我  常  知  衆  生。");
            put("regular", "Ga jo chi shujo.");
            put("time", 567.0 );
        }});

        //Gen 150
        add(new HashMap<String, Object>() {{
            put("japanese", "ぎょう どう ふ ぎょう どう");
            put("chinise", "行  道  不  行  道。");
            put("regular", "Gyo do fu gyo do.");
            put("time", 570.0 );
        }});

        //Gen 151
        add(new HashMap<String, Object>() {{
            put("japanese", "ずい おう  しょ    か     ど");
            put("chinise", "隨  應  所  可  度。");
            put("regular", "Zui o sho ka do.");
            put("time", 573.0 );
        }});

        //Gen 152
        add(new HashMap<String, Object>() {{
            put("japanese", "い    せっ  しゅ  じゅ   ほう");
            put("chinise", "爲  說  種  種  法。");
            put("regular", "I ses shuju ho.");
            put("time", 577.0 );
        }});

        //Gen 153
        add(new HashMap<String, Object>() {{
            put("japanese", "まい   じ     さ     ぜ     ねん");
            put("chinise", "毎  自  作  是  念。");
            put("regular", "Mai ji sa ze nen.");
            put("time", 580.0 );
        }});

        //Gen 154
        add(new HashMap<String, Object>() {{
            put("japanese", "い が りょう しゅ じょう");
            put("chinise", "以何  令  衆  生。");
            put("regular", "I ga ryo shujo.");
            put("time", 583.0 );
        }});

        //Gen 155
        add(new HashMap<String, Object>() {{
            put("japanese", "とく にゅう む じょう どう");
            put("chinise", "得  入  無  上  道。");
            put("regular", "Toku nyu mu-jo do.");
            put("time", 586.0 );
        }});

        //Gen 156
        add(new HashMap<String, Object>() {{
            // The last entry, at index 155, so data.size() is 156 after class initialization
            // unless other code changes the list.
            put("japanese", "そく じょう じゅ ぶっ しん");
            put("chinise", "速  成  就  佛  身。");
            put("regular", "Soku joju busshin");
            // 593.0 is the largest time, reached by a step of 7.0 from 586.0. Any t of 593.0 or
            // more lies at or after this entry, so a last-entry-not-exceeding-t search returns
            // index 155 for every such t; a consumer that needs an end point must supply it
            // itself.
            put("time", 593.0 );
        }});
    }};

}
