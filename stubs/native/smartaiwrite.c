/*
 * Stand-in for the native input engine libsmartaiwrite-jni-v6 (not the real engine): the JNI
 * side of com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine, written in plain
 * C for this project's builds and tests.
 *
 * Keys: a small pinyin table is compiled in (common characters per syllable and common
 * two-character words). Typed keys are kept as positions, each a set of letters: a 26-key letter
 * (plus its neighbours from the 26-key fuzzy key map), or a 9-key digit expanded through the
 * "key" lines of the mapping file the app hands in (res/raw/py_map, en_map). Candidates are the
 * table entries whose syllables match a prefix of the input (whole syllables, initials of
 * multi-syllable words, a partial last syllable), best first, plus one sentence joined from
 * segments when no single entry covers the input. English words come from en_map, stroke input
 * from st_map (1 horizontal, 2 vertical, 3 left-falling, 4 dot, 5 turning).
 * User words, custom phrases, hot words and class dictionaries live in memory and are kept in
 * plain UTF-8 text files at the paths the app gives.
 * Handwriting: each stroke is classed by its shape (horizontal, vertical, left-falling, dot,
 * turning, closed) and the stroke sequence is compared with a small table of characters; with
 * gestures on, one stroke of a gesture's shape answers its control character.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* ------------------------------------------------------------------ built-in pinyin table */

typedef struct { const char *py; const char *hz; } PyChars;

static const PyChars PY_CHARS[] = {
	{"a", "啊阿"}, {"ai", "爱哎矮艾"}, {"an", "安按暗岸"}, {"ang", "昂"}, {"ao", "奥傲"},
	{"ba", "把吧八爸巴"}, {"bai", "白百拜败"}, {"ban", "办半班般板"}, {"bang", "帮棒"},
	{"bao", "报保包宝抱"}, {"bei", "被北备背杯"}, {"ben", "本奔"}, {"bi", "比必笔币闭"},
	{"bian", "变边便遍"}, {"biao", "表标"}, {"bie", "别"}, {"bing", "并病兵冰"}, {"bo", "波博播"},
	{"bu", "不部步布"}, {"ca", "擦"}, {"cai", "才菜采财"}, {"can", "参餐残"}, {"cao", "草操"},
	{"ce", "测策"}, {"ceng", "层曾"}, {"cha", "查茶差"}, {"chan", "产"}, {"chang", "长常场厂唱"},
	{"chao", "超朝吵"}, {"che", "车"}, {"chen", "陈晨沉"}, {"cheng", "成城程称"}, {"chi", "吃持池迟"},
	{"chong", "重冲虫"}, {"chu", "出处初除"}, {"chuan", "传穿船"}, {"chuang", "床窗创"},
	{"chun", "春纯"}, {"ci", "次此词"}, {"cong", "从聪"}, {"cu", "粗"}, {"cun", "存村"}, {"cuo", "错"},
	{"da", "大打达答"}, {"dai", "带代待戴"}, {"dan", "但单蛋担"}, {"dang", "当党"},
	{"dao", "到道倒刀"}, {"de", "的得地德"}, {"deng", "等灯"}, {"di", "地第低底弟"},
	{"dian", "点电店"}, {"diao", "调掉"}, {"ding", "定顶丁"}, {"dong", "东动懂冬"}, {"dou", "都斗豆"},
	{"du", "读度独"}, {"duan", "短段断"}, {"dui", "对队"}, {"duo", "多朵"}, {"e", "饿额"},
	{"en", "嗯恩"}, {"er", "而二儿耳"}, {"fa", "发法"}, {"fan", "饭反范翻"}, {"fang", "方放房"},
	{"fei", "非飞费"}, {"fen", "分份"}, {"feng", "风封"}, {"fu", "服父复福夫"}, {"gai", "该改"},
	{"gan", "感干敢"}, {"gang", "刚"}, {"gao", "高告"}, {"ge", "个哥歌各"}, {"gei", "给"},
	{"gen", "跟根"}, {"geng", "更"}, {"gong", "工公共功"}, {"gou", "够狗"}, {"gu", "故古顾"},
	{"gua", "挂"}, {"guan", "关管观"}, {"guang", "光广"}, {"gui", "贵归"}, {"guo", "国过果"},
	{"ha", "哈"}, {"hai", "还海孩"}, {"han", "汉喊"}, {"hao", "好号"}, {"he", "和合河喝"},
	{"hei", "黑"}, {"hen", "很"}, {"hong", "红"}, {"hou", "后候"}, {"hu", "湖户护虎"},
	{"hua", "话花化画"}, {"huai", "坏"}, {"huan", "还换欢"}, {"huang", "黄"}, {"hui", "会回"},
	{"huo", "或活火"}, {"ji", "几机记级及"}, {"jia", "家加价"}, {"jian", "见间件简"},
	{"jiang", "将讲江"}, {"jiao", "叫教交"}, {"jie", "接姐解结"}, {"jin", "进今金近"},
	{"jing", "经京静"}, {"jiu", "就九久"}, {"ju", "据局句"}, {"jue", "觉决"}, {"jun", "军"},
	{"kai", "开"}, {"kan", "看"}, {"kao", "考"}, {"ke", "可课客"}, {"kong", "空"}, {"kou", "口"},
	{"ku", "哭苦"}, {"kuai", "快块"}, {"la", "啦拉"}, {"lai", "来"}, {"lao", "老"}, {"le", "了乐"},
	{"lei", "累类"}, {"leng", "冷"}, {"li", "里理力利"}, {"lian", "连脸"}, {"liang", "两量亮"},
	{"liao", "了料"}, {"lin", "林"}, {"ling", "另领"}, {"liu", "六流留"}, {"long", "龙"},
	{"lu", "路录"}, {"lv", "绿旅"}, {"lun", "论"}, {"luo", "落"}, {"ma", "吗妈马嘛"}, {"mai", "买卖"},
	{"man", "满慢"}, {"mang", "忙"}, {"mao", "猫毛"}, {"me", "么"}, {"mei", "没美每"}, {"men", "们门"},
	{"mi", "米密"}, {"mian", "面"}, {"min", "民"}, {"ming", "明名"}, {"mu", "木目母"},
	{"na", "那拿哪"}, {"nai", "奶"}, {"nan", "难南男"}, {"nao", "脑"}, {"ne", "呢"}, {"nei", "内"},
	{"neng", "能"}, {"ni", "你尼泥"}, {"nian", "年念"}, {"niao", "鸟"}, {"nin", "您"}, {"niu", "牛"},
	{"nong", "农"}, {"nu", "努怒"}, {"nv", "女"}, {"o", "哦"}, {"ou", "欧"}, {"pa", "怕爬"},
	{"pai", "排"}, {"pao", "跑"}, {"peng", "朋"}, {"pi", "皮"}, {"pian", "片"}, {"piao", "票"},
	{"pin", "品"}, {"ping", "平"}, {"qi", "起其七气"}, {"qian", "前钱千"}, {"qiang", "强"},
	{"qing", "请情清"}, {"qiu", "求秋"}, {"qu", "去取"}, {"quan", "全"}, {"que", "却确"},
	{"ran", "然"}, {"rang", "让"}, {"re", "热"}, {"ren", "人认"}, {"ri", "日"}, {"rong", "容"},
	{"ru", "如入"}, {"san", "三"}, {"shang", "上商"}, {"shao", "少"}, {"she", "设社"}, {"shei", "谁"},
	{"shen", "什身深"}, {"sheng", "生声"}, {"shi", "是时事十世"}, {"shou", "手收"}, {"shu", "书数"},
	{"shui", "水谁"}, {"shuo", "说"}, {"si", "四死思"}, {"song", "送"}, {"suo", "所"},
	{"ta", "他她它"}, {"tai", "太台"}, {"tian", "天"}, {"tiao", "条"}, {"ting", "听"}, {"tong", "同"},
	{"tou", "头"}, {"tu", "图"}, {"wai", "外"}, {"wan", "完万晚"}, {"wang", "王忘"}, {"wei", "为位"},
	{"wen", "问文"}, {"wo", "我"}, {"wu", "五无"}, {"xi", "西喜系"}, {"xia", "下夏"}, {"xian", "先现"},
	{"xiang", "想向"}, {"xiao", "小笑"}, {"xie", "写谢些"}, {"xin", "新心"}, {"xing", "行性"},
	{"xue", "学"}, {"ya", "呀"}, {"yan", "眼"}, {"yang", "样"}, {"yao", "要"}, {"ye", "也夜"},
	{"yi", "一以已"}, {"yin", "因音"}, {"ying", "应"}, {"yong", "用"}, {"you", "有又"},
	{"yu", "于与雨"}, {"yuan", "元远"}, {"yue", "月"}, {"zai", "在再"}, {"zao", "早"}, {"ze", "则"},
	{"zen", "怎"}, {"zhang", "长张"}, {"zhao", "找"}, {"zhe", "这着"}, {"zhen", "真"}, {"zheng", "正"},
	{"zhi", "只之知"}, {"zhong", "中种重"}, {"zhu", "主住"}, {"zi", "自子字"}, {"zong", "总"},
	{"zou", "走"}, {"zui", "最"}, {"zuo", "做作坐"},
};

typedef struct { const char *py; const char *hz; } PyWord;

static const PyWord PY_WORDS[] = {
	{"ni'hao", "你好"}, {"ni'men", "你们"}, {"wo'men", "我们"}, {"ta'men", "他们"},
	{"zhong'guo", "中国"}, {"xie'xie", "谢谢"}, {"shi'jie", "世界"}, {"shen'me", "什么"},
	{"zen'me", "怎么"}, {"mei'you", "没有"}, {"zhi'dao", "知道"}, {"ke'yi", "可以"},
	{"xian'zai", "现在"}, {"shi'hou", "时候"}, {"peng'you", "朋友"}, {"jin'tian", "今天"},
	{"ming'tian", "明天"}, {"zuo'tian", "昨天"}, {"gong'zuo", "工作"}, {"xue'xi", "学习"},
	{"xue'sheng", "学生"}, {"lao'shi", "老师"}, {"dian'hua", "电话"}, {"dian'nao", "电脑"},
	{"shou'ji", "手机"}, {"wen'ti", "问题"}, {"yi'ding", "一定"}, {"yi'qi", "一起"},
	{"yi'xia", "一下"}, {"yi'yang", "一样"}, {"ru'guo", "如果"}, {"yin'wei", "因为"},
	{"suo'yi", "所以"}, {"dan'shi", "但是"}, {"hai'shi", "还是"}, {"ran'hou", "然后"},
	{"kai'shi", "开始"}, {"sheng'huo", "生活"}, {"gao'xing", "高兴"}, {"xi'huan", "喜欢"},
	{"xiang'xin", "相信"}, {"dui'bu'qi", "对不起"}, {"mei'guan'xi", "没关系"}, {"bu'yong", "不用"},
	{"bu'shi", "不是"}, {"bu'hao", "不好"}, {"hao'de", "好的"}, {"zai'jian", "再见"},
	{"wan'shang", "晚上"}, {"zao'shang", "早上"}, {"zhong'wu", "中午"}, {"shang'wu", "上午"},
	{"xia'wu", "下午"}, {"chi'fan", "吃饭"}, {"shui'jiao", "睡觉"}, {"hui'jia", "回家"},
	{"jia'ren", "家人"}, {"ma'ma", "妈妈"}, {"ba'ba", "爸爸"}, {"hai'zi", "孩子"}, {"nv'er", "女儿"},
	{"er'zi", "儿子"}, {"xian'sheng", "先生"}, {"tong'xue", "同学"}, {"xue'xiao", "学校"},
	{"zhong'wen", "中文"}, {"han'zi", "汉字"}, {"pin'yin", "拼音"}, {"shu'ru", "输入"},
	{"shu'ru'fa", "输入法"}, {"jian'pan", "键盘"}, {"shou'xie", "手写"}, {"yu'yin", "语音"},
	{"ci'ku", "词库"}, {"duan'xin", "短信"}, {"xin'xi", "信息"}, {"wang'luo", "网络"},
	{"shang'wang", "上网"}, {"shi'jian", "时间"}, {"di'fang", "地方"}, {"guo'jia", "国家"},
	{"ren'min", "人民"}, {"bei'jing", "北京"}, {"shang'hai", "上海"}, {"zhong'yao", "重要"},
	{"ying'gai", "应该"}, {"xu'yao", "需要"}, {"fei'chang", "非常"}, {"zhen'de", "真的"},
	{"dang'ran", "当然"}, {"qi'shi", "其实"}, {"jue'de", "觉得"}, {"zhun'bei", "准备"},
	{"ke'neng", "可能"}, {"yi'jing", "已经"}, {"hai'mei", "还没"}, {"ni'hao'ma", "你好吗"},
	{"wo'ai'ni", "我爱你"}, {"kuai'le", "快乐"}, {"sheng'ri", "生日"}, {"xin'nian", "新年"},
	{"tian'qi", "天气"}, {"dong'xi", "东西"}, {"qian'bao", "钱包"}, {"fang'jian", "房间"},
	{"ke'ren", "客人"}, {"yi'sheng", "医生"}, {"ming'zi", "名字"}, {"nan'ren", "男人"},
	{"nv'ren", "女人"}, {"mei'tian", "每天"}, {"jin'nian", "今年"}, {"ming'nian", "明年"},
	{"qu'nian", "去年"}, {"dian'ying", "电影"}, {"yin'yue", "音乐"}, {"you'xi", "游戏"},
	{"lv'xing", "旅行"}, {"fan'dian", "饭店"}, {"shang'dian", "商店"}, {"yin'hang", "银行"},
	{"yi'yuan", "医院"}, {"ji'chang", "机场"}, {"che'zhan", "车站"}, {"kai'che", "开车"},
	{"zuo'che", "坐车"}, {"da'jia", "大家"}, {"zi'ji", "自己"}, {"bie'ren", "别人"},
	{"nv'hai", "女孩"}, {"nan'hai", "男孩"}, {"hao'kan", "好看"}, {"hao'chi", "好吃"},
	{"ke'ai", "可爱"}, {"mei'li", "美丽"}, {"xiang'yao", "想要"}, {"xi'wang", "希望"},
	{"gao'su", "告诉"}, {"ren'shi", "认识"}, {"ming'bai", "明白"}, {"qing'wen", "请问"},
	{"duo'shao", "多少"}, {"na'li", "哪里"}, {"zhe'li", "这里"}, {"na'ge", "那个"}, {"zhe'ge", "这个"},
	{"zhe'yang", "这样"},
};

/* ------------------------------------------------------------------ dictionary entries */

enum { SRC_SYS = 0, SRC_MAP, SRC_USER, SRC_HOT, SRC_CLASS };

typedef struct {
	char py[96];    /* syllables joined by ' */
	char word[68];  /* UTF-8 */
	int freq;
	int src;
	int type;       /* user words: the score the app gave (1 contacts, 2 learned) */
	int dict;       /* class dictionaries: index into g_dicts */
} Entry;

typedef struct { char id[64]; char path[256]; int live; } ClassDict;
typedef struct { char keys[64]; char phrase[200]; int pos; } Phrase;
typedef struct { char strokes[40]; char hz[8]; } StrokeChar;

static Entry *g_ent; static int g_nent, g_capent;
static ClassDict g_dicts[32]; static int g_ndicts;
static Phrase *g_phr; static int g_nphr, g_capphr; static int g_phrase_pos = 1;
static char **g_en; static int g_nen;
static StrokeChar *g_st; static int g_nst;
static char **g_sym; static int g_nsym;
static char g_keymap[10][12];   /* 9-key digit -> letters, from the mapping file */
static int g_inited, g_mode = -1, g_fuzzy;

static Entry *add_entry(const char *py, const char *word, int freq, int src, int type, int dict)
{
	Entry *e;
	if (strlen(py) >= sizeof(e->py) || strlen(word) >= sizeof(e->word) || !*word)
		return NULL;
	if (g_nent == g_capent) {
		g_capent = g_capent ? g_capent * 2 : 1024;
		g_ent = realloc(g_ent, sizeof(Entry) * g_capent);
	}
	e = &g_ent[g_nent++];
	strcpy(e->py, py);
	strcpy(e->word, word);
	e->freq = freq; e->src = src; e->type = type; e->dict = dict;
	return e;
}

static void remove_entries(int src, int dict)
{
	int i, j = 0;
	for (i = 0; i < g_nent; i++)
		if (!(g_ent[i].src == src && (dict < 0 || g_ent[i].dict == dict)))
			g_ent[j++] = g_ent[i];
	g_nent = j;
}

static int utf8_len(unsigned char c)
{
	return c < 0x80 ? 1 : c < 0xE0 ? 2 : c < 0xF0 ? 3 : 4;
}

/* Adds one entry per character of hz, most frequent first. */
static void add_chars(const char *py, const char *hz, int base, int src)
{
	char ch[8];
	int k = 0;
	while (*hz) {
		int n = utf8_len((unsigned char)*hz);
		if (*hz == ' ') { hz++; continue; }
		memcpy(ch, hz, n); ch[n] = 0;
		add_entry(py, ch, base - k * 10, src, 0, -1);
		hz += n; k++;
	}
}

static void load_builtin(void)
{
	size_t i;
	g_nent = 0;
	for (i = 0; i < sizeof(PY_CHARS) / sizeof(PY_CHARS[0]); i++)
		add_chars(PY_CHARS[i].py, PY_CHARS[i].hz, 1000, SRC_SYS);
	for (i = 0; i < sizeof(PY_WORDS) / sizeof(PY_WORDS[0]); i++)
		add_entry(PY_WORDS[i].py, PY_WORDS[i].hz, 900 - (int)i, SRC_SYS, 0, -1);
}

/* The first reading of one character (UTF-8), or NULL. */
static const char *reading_of(const char *ch)
{
	int i;
	for (i = 0; i < g_nent; i++)
		if ((g_ent[i].src == SRC_SYS || g_ent[i].src == SRC_MAP) && !strchr(g_ent[i].py, '\'')
				&& strcmp(g_ent[i].word, ch) == 0)
			return g_ent[i].py;
	return NULL;
}

/* Pinyin of a word from its characters' readings; empty when a character has none. */
static void derive_pinyin(const char *word, char *out, size_t cap)
{
	char ch[8];
	size_t len = 0;
	out[0] = 0;
	while (*word) {
		int n = utf8_len((unsigned char)*word);
		const char *r;
		memcpy(ch, word, n); ch[n] = 0;
		r = reading_of(ch);
		if (!r || len + strlen(r) + 2 >= cap) { out[0] = 0; return; }
		if (len) out[len++] = '\'';
		strcpy(out + len, r);
		len += strlen(r);
		word += n;
	}
}

/* ------------------------------------------------------------------ UTF-16 <-> UTF-8 */

static void u16_to_u8(const jchar *s, int n, char *out, size_t cap)
{
	size_t o = 0;
	int i;
	for (i = 0; i < n && s[i]; i++) {
		unsigned int c = s[i];
		if (c >= 0xD800 && c < 0xDC00 && i + 1 < n) { c = 0x10000 + ((c - 0xD800) << 10) + (s[i + 1] - 0xDC00); i++; }
		if (o + 5 >= cap) break;
		if (c < 0x80) out[o++] = (char)c;
		else if (c < 0x800) { out[o++] = (char)(0xC0 | (c >> 6)); out[o++] = (char)(0x80 | (c & 0x3F)); }
		else if (c < 0x10000) { out[o++] = (char)(0xE0 | (c >> 12)); out[o++] = (char)(0x80 | ((c >> 6) & 0x3F)); out[o++] = (char)(0x80 | (c & 0x3F)); }
		else { out[o++] = (char)(0xF0 | (c >> 18)); out[o++] = (char)(0x80 | ((c >> 12) & 0x3F)); out[o++] = (char)(0x80 | ((c >> 6) & 0x3F)); out[o++] = (char)(0x80 | (c & 0x3F)); }
	}
	out[o] = 0;
}

static int u8_to_u16(const char *s, jchar *out, int cap)
{
	int o = 0;
	const unsigned char *p = (const unsigned char *)s;
	while (*p && o < cap - 1) {
		unsigned int c;
		int n = utf8_len(*p), k;
		c = n == 1 ? *p : n == 2 ? (*p & 0x1F) : n == 3 ? (*p & 0x0F) : (*p & 0x07);
		for (k = 1; k < n && p[k]; k++) c = (c << 6) | (p[k] & 0x3F);
		p += k;
		if (c >= 0x10000) { c -= 0x10000; out[o++] = (jchar)(0xD800 + (c >> 10)); out[o++] = (jchar)(0xDC00 + (c & 0x3FF)); }
		else out[o++] = (jchar)c;
	}
	return o;
}

static jstring new_str(JNIEnv *env, const char *s)
{
	jchar buf[512];
	return (*env)->NewString(env, buf, u8_to_u16(s, buf, 512));
}

/* Calls a String setter (or an int one when s is NULL) of a Java object. */
static void set_field(JNIEnv *env, jobject o, const char *setter, const char *s, int v)
{
	jclass cls = (*env)->GetObjectClass(env, o);
	if (s) (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, setter, "(Ljava/lang/String;)V"), new_str(env, s));
	else (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, setter, "(I)V"), v);
}

static jobject new_object(JNIEnv *env, const char *name)
{
	jclass cls = (*env)->FindClass(env, name);
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

#define ENTITY "com/iflytek/inputmethod/business/inputdecode/impl/keystoke/entity/"

static jcharArray new_chars(JNIEnv *env, const char *s)
{
	jchar buf[512];
	int n = u8_to_u16(s, buf, 512);
	jcharArray a = (*env)->NewCharArray(env, n);
	(*env)->SetCharArrayRegion(env, a, 0, n, buf);
	return a;
}

static void chars_arg(JNIEnv *env, jcharArray a, char *out, size_t cap)
{
	jsize n;
	jchar *p;
	out[0] = 0;
	if (!a) return;
	n = (*env)->GetArrayLength(env, a);
	p = (*env)->GetCharArrayElements(env, a, NULL);
	u16_to_u8(p, n, out, cap);
	(*env)->ReleaseCharArrayElements(env, a, p, JNI_ABORT);
}

static void string_arg(JNIEnv *env, jstring s, char *out, size_t cap)
{
	const jchar *p;
	out[0] = 0;
	if (!s) return;
	p = (*env)->GetStringChars(env, s, NULL);
	u16_to_u8(p, (*env)->GetStringLength(env, s), out, cap);
	(*env)->ReleaseStringChars(env, s, p);
}

/* ------------------------------------------------------------------ reading files and fds */

/* Whole file or fd range as a NUL-terminated buffer; NULL if it can't be read. */
static char *read_path(const char *path)
{
	FILE *f = fopen(path, "rb");
	char *buf;
	long n;
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	n = ftell(f);
	fseek(f, 0, SEEK_SET);
	buf = malloc(n + 1);
	n = (long)fread(buf, 1, n, f);
	buf[n < 0 ? 0 : n] = 0;
	fclose(f);
	return buf;
}

static char *read_fd(JNIEnv *env, jobject fdobj, jlong off, jlong len)
{
	jclass c;
	jfieldID f;
	int fd;
	char *buf;
	ssize_t got = 0, r;
	if (!fdobj || len <= 0) return NULL;
	c = (*env)->GetObjectClass(env, fdobj);
	f = (*env)->GetFieldID(env, c, "fd", "I");
	if (!f) { (*env)->ExceptionClear(env); f = (*env)->GetFieldID(env, c, "descriptor", "I"); }
	if (!f) { (*env)->ExceptionClear(env); return NULL; }
	fd = (*env)->GetIntField(env, fdobj, f);
	if (fd < 0) return NULL;
	buf = malloc((size_t)len + 1);
	while (got < len && (r = pread(fd, buf + got, (size_t)(len - got), (off_t)(off + got))) > 0)
		got += r;
	buf[got] = 0;
	return buf;
}

/* Next line of a buffer, with the newline (and CR) cut; NULL at the end. */
static char *next_line(char **cur)
{
	char *s = *cur, *e;
	if (!s || !*s) return NULL;
	e = strchr(s, '\n');
	if (e) { *e = 0; *cur = e + 1; } else *cur = s + strlen(s);
	if (*s && s[strlen(s) - 1] == '\r') s[strlen(s) - 1] = 0;
	return s;
}

static int split_tabs(char *line, char **f, int max)
{
	int n = 0;
	f[n++] = line;
	while (n < max && (line = strchr(line, '\t')) != NULL) { *line++ = 0; f[n++] = line; }
	return n;
}

static int all_in(const char *s, const char *set)
{
	if (!*s) return 0;
	for (; *s; s++) if (!strchr(set, *s)) return 0;
	return 1;
}

#define LOWER "abcdefghijklmnopqrstuvwxyz'"

/*
 * A mapping file (py_map, en_map, st_map) holds lines of four kinds, told apart by their form:
 * "key<TAB>2<TAB>abc" (a 9-key digit and its letters), "pinyin<TAB>words" (syllables joined by
 * ', words separated by spaces), "strokes<TAB>characters" (digits 1-5) and a plain word (English).
 * Each kind the file holds replaces the engine's earlier data of that kind.
 */
static int load_mapping_text(char *buf)
{
	char *cur = buf, *line, *f[4];
	int n, i, got = 0, had_py = 0, had_st = 0, had_en = 0, had_key = 0;
	while ((line = next_line(&cur)) != NULL) {
		if (!*line || *line == '#') continue;
		n = split_tabs(line, f, 4);
		if (n == 3 && strcmp(f[0], "key") == 0 && f[1][0] >= '0' && f[1][0] <= '9') {
			if (!had_key) { memset(g_keymap, 0, sizeof(g_keymap)); had_key = 1; }
			strncpy(g_keymap[f[1][0] - '0'], f[2], sizeof(g_keymap[0]) - 1);
		} else if (n >= 2 && all_in(f[0], "12345")) {
			char *h = f[1];
			if (!had_st) { g_nst = 0; had_st = 1; }
			while (*h) {
				int l = utf8_len((unsigned char)*h);
				if (*h != ' ' && strlen(f[0]) < sizeof(g_st->strokes)) {
					g_st = realloc(g_st, sizeof(StrokeChar) * (g_nst + 1));
					strcpy(g_st[g_nst].strokes, f[0]);
					memcpy(g_st[g_nst].hz, h, l); g_st[g_nst].hz[l] = 0;
					g_nst++;
				}
				h += l;
			}
		} else if (n >= 2 && all_in(f[0], LOWER)) {
			char *w, *save = NULL;
			int k = 0;
			if (!had_py) { remove_entries(SRC_MAP, -1); had_py = 1; }
			for (w = strtok_r(f[1], " ", &save); w; w = strtok_r(NULL, " ", &save)) {
				/* "nihao" for a word: split into syllables by its characters' readings */
				char py[96], flat[96];
				int m = 0, q;
				derive_pinyin(w, py, sizeof(py));
				for (q = 0; py[q]; q++) if (py[q] != '\'') flat[m++] = py[q];
				flat[m] = 0;
				add_entry(strcmp(flat, f[0]) == 0 ? py : f[0], w, (utf8_len((unsigned char)*w) < (int)strlen(w) ? 950 : 1050) - 10 * k++, SRC_MAP, 0, -1);
			}
		} else if (n == 1 && all_in(line, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-")) {
			if (!had_en) { for (i = 0; i < g_nen; i++) free(g_en[i]); g_nen = 0; had_en = 1; }
			g_en = realloc(g_en, sizeof(char *) * (g_nen + 1));
			g_en[g_nen++] = strdup(line);
		} else continue;
		got++;
	}
	return got;
}

/* ------------------------------------------------------------------ typed keys */

#define MAXPOS 64

typedef struct {
	unsigned int mask;   /* letters (bit 0 = a) or strokes (bit 1..5) it may stand for */
	unsigned int corr;   /* letters that are corrections (key property above 0) */
	char raw;            /* the key as typed */
	char primary;        /* the letter shown for it while nothing covers it */
	char sep;            /* a syllable separator */
} Pos;

static Pos g_pos[MAXPOS];
static int g_npos;

static int low_nibble(void) { return g_mode < 0 ? 1 : (g_mode & 0xf); }

static void push_key(const char *keys, const jint *props, int nprops, char raw)
{
	Pos *p;
	int i;
	if (g_npos >= MAXPOS) return;
	p = &g_pos[g_npos];
	memset(p, 0, sizeof(*p));
	p->raw = raw ? raw : keys[0];
	if (keys[0] == '\'') { p->sep = 1; p->primary = '\''; g_npos++; return; }
	if (low_nibble() == 2) {
		/* strokes: 1-5, h s p n d z as their letters, 6 or ? for any stroke */
		const char *letters = "hspndz", *digit = "123445";
		char c = keys[0];
		const char *l = strchr(letters, c | 0x20);
		if (l && c > '9') c = digit[l - letters];
		if (c >= '1' && c <= '5') p->mask = 1u << (c - '0');
		else if (c == '6' || c == '?') p->mask = 0x3E;
		else return;
		p->primary = c;
		g_npos++;
		return;
	}
	if (strlen(keys) == 1 && keys[0] >= '0' && keys[0] <= '9' && g_keymap[keys[0] - '0'][0])
		keys = g_keymap[keys[0] - '0'];
	for (i = 0; keys[i]; i++) {
		char c = keys[i] | 0x20;
		if (c < 'a' || c > 'z') continue;
		p->mask |= 1u << (c - 'a');
		if (i < nprops && props[i] > 0) p->corr |= 1u << (c - 'a');
		if (!p->primary) p->primary = c;
	}
	/* the 9-key 1 key with no letters stands for the symbols */
	if (!p->mask && p->raw != '1') return;
	g_npos++;
}

static int g_lim;   /* matching looks at positions below this */

static int letter_at(int p, char c, int *corr)
{
	unsigned int bit;
	if (p >= g_lim || g_pos[p].sep || c < 'a' || c > 'z') return 0;
	bit = 1u << (c - 'a');
	if (!(g_pos[p].mask & bit)) return 0;
	if (g_pos[p].corr & bit) (*corr)++;
	return 1;
}

/* ------------------------------------------------------------------ candidates */

typedef struct {
	char word[200];
	char code[200];
	char emit[128];
	int consumed, corr, abbr, partial, score, info, order;
} Cand;

#define MAXCAND 400
static Cand g_cand[MAXCAND];
static int g_ncand;
static char g_parsed[160];
static char g_comb[32][12];
static int g_ncomb;

/* Spellings of one syllable under the fuzzy pinyin rules (bit order of the settings screen). */
static int fuzzy_variants(const char *s, char v[][12])
{
	static const char *ini[][2] = { {"zh", "z"}, {"ch", "c"}, {"sh", "s"}, {"n", "l"}, {"f", "h"}, {"r", "l"} };
	static const char *fin[][2] = { {"an", "ang"}, {"en", "eng"}, {"in", "ing"}, {"ian", "iang"}, {"uan", "uang"} };
	char heads[3][12];
	int nh = 0, nv = 0, i, j, k;
	size_t sl = strlen(s);
	if (sl >= 8) { strcpy(v[0], s); return 1; }
	strcpy(heads[nh++], s);
	for (i = 0; i < 6; i++) {
		const char *a = ini[i][0], *b = ini[i][1];
		if (!(g_fuzzy & (1 << i))) continue;
		for (k = 0; k < 2 && nh < 3; k++) {
			const char *from = k ? b : a, *to = k ? a : b;
			size_t fl = strlen(from);
			if (strncmp(s, from, fl) == 0 && !(i < 3 && k == 1 && s[1] == 'h')) {
				snprintf(heads[nh++], 12, "%s%s", to, s + fl);
				break;
			}
		}
	}
	for (i = 0; i < nh; i++) {
		strcpy(v[nv++], heads[i]);
		for (j = 0; j < 5 && nv < 8; j++) {
			size_t hl = strlen(heads[i]), al = strlen(fin[j][0]), bl = strlen(fin[j][1]);
			if (!(g_fuzzy & (1 << (6 + j)))) continue;
			if (hl > bl && strcmp(heads[i] + hl - bl, fin[j][1]) == 0) {
				snprintf(v[nv], 12, "%.*s", (int)(hl - 1), heads[i]);
				nv++;
			} else if (hl > al && strcmp(heads[i] + hl - al, fin[j][0]) == 0 && hl + 1 < 12) {
				snprintf(v[nv], 12, "%sg", heads[i]);
				nv++;
			}
		}
	}
	return nv;
}

typedef struct { int consumed, corr, abbr, partial; char emit[128]; } Match;

static int better(const Match *a, const Match *b)
{
	if (a->consumed != b->consumed) return a->consumed > b->consumed;
	if (a->corr != b->corr) return a->corr < b->corr;
	return a->abbr + a->partial < b->abbr + b->partial;
}

/* Matches syllables k.. of syl at position p; keeps the best complete match in *best. */
static void match_rec(char syl[][12], int nsyl, int k, int start, int p, int corr, int abbr, int partial,
		int allow_abbr, char *emit, Match *best)
{
	char v[8][12];
	int nv, i, j, el = (int)strlen(emit);
	while (p < g_lim && g_pos[p].sep && k > 0) p++;
	if (k == nsyl) {
		Match m;
		m.consumed = p - start; m.corr = corr; m.abbr = abbr; m.partial = partial;
		strcpy(m.emit, emit);
		if (best->consumed < 0 || better(&m, best)) *best = m;
		return;
	}
	if (p >= g_lim || g_pos[p].sep) return;
	nv = fuzzy_variants(syl[k], v);
	for (i = 0; i < nv; i++) {
		int len = (int)strlen(v[i]), c = 0, ini;
		for (j = 0; j < len && letter_at(p + j, v[i][j], &c); j++)
			;
		if (el + len + 2 >= 128) return;
		if (el) { emit[el] = '\''; emit[el + 1] = 0; }
		if (j == len) {
			strcat(emit, v[i]);
			match_rec(syl, nsyl, k + 1, start, p + len, corr + c, abbr, partial, allow_abbr, emit, best);
		} else if (j > 0 && k == nsyl - 1 && p + j == g_lim) {
			/* the input ends inside the last syllable */
			memcpy(emit + strlen(emit), v[i], j); emit[el + (el ? 1 : 0) + j] = 0;
			match_rec(syl, nsyl, k + 1, start, p + j, corr + c, abbr, partial + 1, allow_abbr, emit, best);
		}
		emit[el] = 0;
		/* a syllable other than the last may be typed as its initial alone */
		ini = (len > 2 && v[i][1] == 'h' && strchr("zcs", v[i][0])) ? 2 : 1;
		if (allow_abbr && k < nsyl - 1 && j >= ini && ini < len) {
			c = 0;
			for (j = 0; j < ini; j++) letter_at(p + j, v[i][j], &c);
			if (el) { emit[el] = '\''; emit[el + 1] = 0; }
			memcpy(emit + strlen(emit), v[i], ini); emit[el + (el ? 1 : 0) + ini] = 0;
			match_rec(syl, nsyl, k + 1, start, p + ini, corr + c, abbr + 1, partial, allow_abbr, emit, best);
			emit[el] = 0;
		}
	}
}

static int split_syllables(const char *py, char syl[][12])
{
	int n = 0;
	while (*py && n < 16) {
		const char *e = strchr(py, '\'');
		size_t l = e ? (size_t)(e - py) : strlen(py);
		if (l >= 12 || l == 0) return 0;
		memcpy(syl[n], py, l); syl[n][l] = 0;
		n++;
		if (!e) break;
		py = e + 1;
	}
	return n;
}

/* Best match of an entry from position start, looking at positions below end. */
static int match_entry(const Entry *e, int start, int end, int allow_abbr, Match *m)
{
	char syl[16][12], emit[128] = "";
	int nsyl = split_syllables(e->py, syl);
	m->consumed = -1;
	if (!nsyl) return 0;
	g_lim = end;
	match_rec(syl, nsyl, 0, start, start, 0, 0, 0, allow_abbr, emit, m);
	return m->consumed > 0;
}

static int entry_score(const Entry *e)
{
	return e->freq + (e->src == SRC_USER ? 400 : e->src == SRC_HOT ? 300 : e->src == SRC_CLASS ? 200 : 0);
}

static Cand *add_cand(const char *word, const char *code, const char *emit, int consumed)
{
	int i;
	Cand *c;
	for (i = 0; i < g_ncand; i++)
		if (strcmp(g_cand[i].word, word) == 0) return NULL;
	if (g_ncand >= MAXCAND) return NULL;
	c = &g_cand[g_ncand++];
	memset(c, 0, sizeof(*c));
	snprintf(c->word, sizeof(c->word), "%s", word);
	snprintf(c->code, sizeof(c->code), "%s", code);
	snprintf(c->emit, sizeof(c->emit), "%s", emit);
	c->consumed = consumed;
	c->order = g_ncand;
	return c;
}

static int cand_cmp(const void *a, const void *b)
{
	const Cand *x = a, *y = b;
	if (x->consumed != y->consumed) return y->consumed - x->consumed;
	if (x->corr != y->corr) return x->corr - y->corr;
	if (x->abbr + x->partial != y->abbr + y->partial) return (x->abbr + x->partial) - (y->abbr + y->partial);
	if (x->score != y->score) return y->score - x->score;
	return x->order - y->order;
}

/* The raw keys of positions [0, n) as a string. */
static void raw_keys(int n, char *out)
{
	int i;
	for (i = 0; i < n; i++) out[i] = g_pos[i].raw;
	out[n] = 0;
}

/* Whole-input sentence from the best chain of segments (fewest segments, then most frequent). */
static void compose_sentence(void)
{
	static int seg_ent[MAXPOS + 1][MAXPOS + 1];
	static char seg_emit[MAXPOS + 1][MAXPOS + 1][64];
	int nseg[MAXPOS + 1], sum[MAXPOS + 1], from[MAXPOS + 1];
	int i, j, n = g_npos;
	char word[200] = "", emit[128] = "";
	Match m;
	for (i = 0; i <= n; i++) { nseg[i] = 1 << 20; for (j = 0; j <= n; j++) seg_ent[i][j] = -1; }
	nseg[0] = 0; sum[0] = 0;
	for (i = 0; i < n; i++) {
		int s = i;
		if (nseg[i] >= (1 << 20)) continue;
		while (s < n && g_pos[s].sep) s++;
		for (j = 0; j < g_nent; j++) {
			if (!match_entry(&g_ent[j], s, n, 0, &m) || m.corr) continue;
			{
				int end = s + m.consumed, cur = seg_ent[i][end];
				if (m.partial && end != n) continue;
				if (cur < 0 || entry_score(&g_ent[j]) > entry_score(&g_ent[cur])) {
					seg_ent[i][end] = j;
					snprintf(seg_emit[i][end], 64, "%.63s", m.emit);
				}
			}
		}
		for (j = i + 1; j <= n; j++) {
			int e = seg_ent[i][j];
			if (e < 0) continue;
			if (nseg[i] + 1 < nseg[j] || (nseg[i] + 1 == nseg[j] && sum[i] + g_ent[e].freq > sum[j])) {
				nseg[j] = nseg[i] + 1; sum[j] = sum[i] + g_ent[e].freq; from[j] = i;
			}
		}
	}
	if (nseg[n] < 2 || nseg[n] >= (1 << 20)) return;
	{
		int stack[MAXPOS], ns = 0, k = n;
		while (k > 0) { stack[ns++] = k; k = from[k]; }
		k = 0;
		while (ns > 0) {
			int end = stack[--ns];
			if (strlen(word) + strlen(g_ent[seg_ent[k][end]].word) + 1 >= sizeof(word)) return;
			strcat(word, g_ent[seg_ent[k][end]].word);
			if (*emit && strlen(emit) + 1 < sizeof(emit)) strcat(emit, "'");
			strncat(emit, seg_emit[k][end], sizeof(emit) - strlen(emit) - 1);
			k = end;
		}
	}
	if (g_ncand < MAXCAND) {
		memmove(&g_cand[1], &g_cand[0], sizeof(Cand) * g_ncand);
		g_ncand++;
		memset(&g_cand[0], 0, sizeof(Cand));
		snprintf(g_cand[0].word, sizeof(g_cand[0].word), "%s", word);
		strcpy(g_cand[0].code, g_cand[0].word);
		snprintf(g_cand[0].emit, sizeof(g_cand[0].emit), "%s", emit);
		g_cand[0].consumed = n;
	}
}

static int phrase_matches(const Phrase *ph)
{
	int i, c = 0;
	if ((int)strlen(ph->keys) != g_npos) return 0;
	for (i = 0; i < g_npos; i++)
		if (!letter_at(i, ph->keys[i] | 0x20, &c)) return 0;
	return 1;
}

static void english_candidates(int whole_input_only)
{
	int i, j, c, n = g_npos, upper_first, all_upper = n > 1;
	char typed[MAXPOS + 1], w[200];
	int single = 1;
	if (n == 0) return;
	raw_keys(n, typed);
	for (i = 0; i < n; i++) {
		if (g_pos[i].sep || (g_pos[i].mask & (g_pos[i].mask - 1))) single = 0;
		if (!(g_pos[i].raw >= 'A' && g_pos[i].raw <= 'Z')) all_upper = 0;
	}
	upper_first = g_pos[0].raw >= 'A' && g_pos[0].raw <= 'Z';
	if (single && low_nibble() == 4) add_cand(typed, typed, typed, n);
	for (j = 0; j < 2; j++)
		for (i = 0; i < g_nen; i++) {
			const char *e = g_en[i];
			int k, len = (int)strlen(e);
			Cand *cd;
			if (len < n || (j == 0) != (len == n) || (whole_input_only && len != n)) continue;
			for (k = 0, c = 0; k < n && letter_at(k, e[k] | 0x20, &c); k++)
				;
			if (k < n) continue;
			snprintf(w, sizeof(w), "%s", e);
			for (k = 0; w[k]; k++) {
				if (all_upper) w[k] &= ~0x20;
				else if (k == 0 && upper_first) w[k] &= ~0x20;
			}
			cd = add_cand(w, w, e, n);
			if (cd) { cd->emit[n] = 0; cd->corr = c; }
		}
	if (g_ncand == 0) {
		for (i = 0; i < n; i++) w[i] = g_pos[i].sep ? '\'' : g_pos[i].primary;
		w[n] = 0;
		add_cand(w, w, w, n);
	}
}

static void stroke_candidates(void)
{
	int i, j, k, n = g_npos;
	char typed[MAXPOS + 1];
	raw_keys(n, typed);
	for (j = 0; j < 2; j++)
		for (i = 0; i < g_nst; i++) {
			int len = (int)strlen(g_st[i].strokes);
			if (len < n || (j == 0) != (len == n)) continue;
			for (k = 0; k < n && (g_pos[k].mask & (1u << (g_st[i].strokes[k] - '0'))); k++)
				;
			if (k == n) add_cand(g_st[i].hz, g_st[i].hz, typed, n);
		}
}

/* 9-key pinyin: the spellings the first keys may stand for, longest first, then single letters. */
static void combinations(void)
{
	int i, k, len;
	char one[2] = { 0, 0 };
	g_ncomb = 0;
	if ((g_mode & 0xf0) != 0x10 || g_npos == 0 || g_pos[0].sep || (low_nibble() != 1 && low_nibble() != 5)) return;
	for (len = 6; len >= 1; len--)
		for (i = 0; i < (int)(sizeof(PY_CHARS) / sizeof(PY_CHARS[0])) && g_ncomb < 32; i++) {
			const char *s = PY_CHARS[i].py;
			int c = 0;
			if ((int)strlen(s) != len) continue;
			for (k = 0; k < len && letter_at(k, s[k], &c); k++)
				;
			if (k == len) strcpy(g_comb[g_ncomb++], s);
		}
	for (i = 0; i < 26 && g_ncomb < 32; i++) {
		if (!(g_pos[0].mask & (1u << i))) continue;
		one[0] = (char)('a' + i);
		for (k = 0; k < g_ncomb && strcmp(g_comb[k], one) != 0; k++)
			;
		if (k == g_ncomb) strcpy(g_comb[g_ncomb++], one);
	}
}

static void decode(void)
{
	int i, mode = low_nibble();
	Match m;
	g_ncand = 0;
	g_parsed[0] = 0;
	g_ncomb = 0;
	g_lim = g_npos;
	if (g_npos == 0) return;
	if (mode == 2) {
		stroke_candidates();
		for (i = 0; i < g_npos; i++) {
			static const char *glyph[] = { "", "一", "丨", "丿", "丶", "乙", "*" };
			int d = g_pos[i].primary - '0';
			strcat(g_parsed, glyph[d >= 1 && d <= 6 ? d : 6]);
		}
		return;
	}
	if (mode == 4) {
		english_candidates(0);
		raw_keys(g_npos, g_parsed);
		return;
	}
	if (g_npos == 1 && g_pos[0].raw == '1' && g_nsym > 0) {
		for (i = 0; i < g_nsym; i++) add_cand(g_sym[i], g_sym[i], "1", 1);
		strcpy(g_parsed, "1");
		return;
	}
	for (i = 0; i < g_nent; i++) {
		Cand *c;
		int k;
		if (!g_ent[i].py[0] || !match_entry(&g_ent[i], 0, g_npos, 1, &m)) continue;
		for (k = 0; k < g_ncand; k++)
			if (strcmp(g_cand[k].word, g_ent[i].word) == 0) break;
		if (k < g_ncand) {
			/* the same word from another entry: keep the better of the two */
			Match old;
			c = &g_cand[k];
			old.consumed = c->consumed; old.corr = c->corr; old.abbr = c->abbr; old.partial = c->partial;
			if (!better(&m, &old) && (better(&old, &m) || entry_score(&g_ent[i]) <= c->score)) continue;
			snprintf(c->emit, sizeof(c->emit), "%s", m.emit);
			c->consumed = m.consumed;
		} else if (!(c = add_cand(g_ent[i].word, g_ent[i].word, m.emit, m.consumed))) {
			continue;
		}
		c->corr = m.corr; c->abbr = m.abbr; c->partial = m.partial;
		c->score = entry_score(&g_ent[i]);
		c->info = g_ent[i].src == SRC_USER && g_ent[i].type == 1 ? 0x1 : 0;
	}
	qsort(g_cand, g_ncand, sizeof(Cand), cand_cmp);
	if (g_ncand == 0 || g_cand[0].consumed < g_npos)
		compose_sentence();
	for (i = 0; i < g_nphr; i++)
		if (phrase_matches(&g_phr[i]) && g_ncand < MAXCAND) {
			int pos = (g_phr[i].pos > 0 ? g_phr[i].pos : g_phrase_pos) - 1, k;
			char typed[MAXPOS + 1];
			for (k = 0; k < g_ncand; k++) if (strcmp(g_cand[k].word, g_phr[i].phrase) == 0) break;
			if (k < g_ncand) continue;
			if (pos > g_ncand) pos = g_ncand;
			if (pos < 0) pos = 0;
			raw_keys(g_npos, typed);
			memmove(&g_cand[pos + 1], &g_cand[pos], sizeof(Cand) * (g_ncand - pos));
			g_ncand++;
			memset(&g_cand[pos], 0, sizeof(Cand));
			snprintf(g_cand[pos].word, sizeof(g_cand[pos].word), "%s", g_phr[i].phrase);
			strcpy(g_cand[pos].code, g_cand[pos].word);
			snprintf(g_cand[pos].emit, sizeof(g_cand[pos].emit), "%s", g_phr[i].keys);
			g_cand[pos].consumed = g_npos;
		}
	if (mode == 5) {
		english_candidates(1);
		if ((g_mode & 0xf0) != 0x10) {
			char typed[MAXPOS + 1];
			raw_keys(g_npos, typed);
			add_cand(typed, typed, typed, g_npos);
		}
	}
	/* the composing display: the best reading, then the keys nothing covers yet */
	if (g_ncand > 0) snprintf(g_parsed, sizeof(g_parsed), "%s", g_cand[0].emit);
	for (i = g_ncand > 0 ? g_cand[0].consumed : 0; i < g_npos && strlen(g_parsed) + 2 < sizeof(g_parsed); i++) {
		size_t l = strlen(g_parsed);
		if (l && g_parsed[l - 1] != '\'' && !g_pos[i].sep && i == (g_ncand > 0 ? g_cand[0].consumed : 0))
			g_parsed[l++] = '\'';
		g_parsed[l++] = g_pos[i].primary;
		g_parsed[l] = 0;
	}
	combinations();
}

/* ------------------------------------------------------------------ user words and files */

static int user_selected(const Entry *e, int sel)
{
	if (e->src != SRC_USER) return 0;
	if (sel == 0) return 1;
	return sel > 0 ? e->type == sel : e->type >= -sel;
}

static int add_user_word(const char *word, int type)
{
	char py[96];
	int i;
	if (!*word) return 0;
	for (i = 0; i < g_nent; i++)
		if (g_ent[i].src == SRC_USER && strcmp(g_ent[i].word, word) == 0) {
			g_ent[i].freq += 10;
			if (type > 0) g_ent[i].type = type;
			return 1;
		}
	derive_pinyin(word, py, sizeof(py));
	return add_entry(py, word, 1000, SRC_USER, type, -1) != NULL;
}

/* User dictionary file: "word<TAB>pinyin<TAB>type" per line. */
static int read_user_words(const char *path, int *added)
{
	char *buf = read_path(path), *cur = buf, *line, *f[3];
	int n = 0;
	if (!buf) return -1;
	while ((line = next_line(&cur)) != NULL) {
		int k, had = 0, i;
		if (!*line || *line == '#') continue;
		k = split_tabs(line, f, 3);
		for (i = 0; i < g_nent; i++)
			if (g_ent[i].src == SRC_USER && strcmp(g_ent[i].word, f[0]) == 0) had = 1;
		if (had) { n++; continue; }
		if (k >= 2 && f[1][0]) {
			if (add_entry(f[1], f[0], 1000, SRC_USER, k >= 3 ? atoi(f[2]) : 2, -1)) { n++; (*added)++; }
		} else if (add_user_word(f[0], k >= 3 ? atoi(f[2]) : 2)) { n++; (*added)++; }
	}
	free(buf);
	return n;
}

static int write_user_words(const char *path)
{
	FILE *f = fopen(path, "w");
	int i;
	if (!f) return 0;
	for (i = 0; i < g_nent; i++)
		if (g_ent[i].src == SRC_USER)
			fprintf(f, "%s\t%s\t%d\n", g_ent[i].word, g_ent[i].py, g_ent[i].type);
	return fclose(f) == 0;
}

/* Custom phrase file: "keys<TAB>phrase<TAB>position" per line. */
static int load_phrases_text(char *buf)
{
	char *cur = buf, *line, *f[3];
	g_nphr = 0;
	while ((line = next_line(&cur)) != NULL) {
		int k;
		if (!*line || *line == '#') continue;
		k = split_tabs(line, f, 3);
		if (k < 2 || strlen(f[0]) >= sizeof(g_phr->keys) || strlen(f[1]) >= sizeof(g_phr->phrase)) continue;
		if (g_nphr == g_capphr) { g_capphr = g_capphr ? g_capphr * 2 : 64; g_phr = realloc(g_phr, sizeof(Phrase) * g_capphr); }
		strcpy(g_phr[g_nphr].keys, f[0]);
		strcpy(g_phr[g_nphr].phrase, f[1]);
		g_phr[g_nphr].pos = k >= 3 ? atoi(f[2]) : 0;
		g_nphr++;
	}
	return g_nphr;
}

/*
 * Class dictionary file: header lines "name=value" (id, name, author, category, version, time,
 * description, examples, keys), a line "---", then "pinyin<TAB>word" lines.
 */
static jobject class_dict(JNIEnv *env, char *buf, const char *path, jboolean probe)
{
	static const char *keys[] = { "keys", "id", "name", "author", "category", "time", "description", "examples" };
	static const char *setters[] = { "setKeys", "setDictId", "setDictName", "setDictAuthor",
		"setDictCategory", "setDictUpdateTime", "setDictDescription", "setDictExamples" };
	char vals[8][200], *cur = buf, *line, *f[2];
	int version = 0, size = 0, header = 1, i, di = -1;
	jobject o;
	if (!buf) return NULL;
	memset(vals, 0, sizeof(vals));
	while ((line = next_line(&cur)) != NULL) {
		if (header) {
			char *eq = strchr(line, '=');
			if (strcmp(line, "---") == 0) {
				header = 0;
				if (!vals[1][0]) { size = -1; break; }
				if (!probe) {
					for (i = 0; i < g_ndicts; i++)
						if (g_dicts[i].live && strcmp(g_dicts[i].id, vals[1]) == 0) break;
					if (i == g_ndicts && g_ndicts < 32) g_ndicts++;
					if (i < 32) {
						di = i;
						remove_entries(SRC_CLASS, di);
						snprintf(g_dicts[di].id, sizeof(g_dicts[di].id), "%.63s", vals[1]);
						snprintf(g_dicts[di].path, sizeof(g_dicts[di].path), "%s", path ? path : "");
						g_dicts[di].live = 1;
					}
				}
				continue;
			}
			if (!eq) continue;
			*eq = 0;
			if (strcmp(line, "version") == 0) version = atoi(eq + 1);
			for (i = 0; i < 8; i++)
				if (strcmp(line, keys[i]) == 0) snprintf(vals[i], sizeof(vals[i]), "%s", eq + 1);
		} else if (*line && *line != '#' && split_tabs(line, f, 2) == 2) {
			size++;
			if (di >= 0) add_entry(f[0], f[1], 800, SRC_CLASS, 0, di);
		}
	}
	if (header && size == 0) size = -2;
	free(buf);
	o = new_object(env, ENTITY "ClassDictInfo");
	for (i = 0; i < 8; i++)
		if (vals[i][0]) set_field(env, o, setters[i], vals[i], 0);
	set_field(env, o, "setDictSize", NULL, size);
	set_field(env, o, "setDictVersion", NULL, version);
	return o;
}

/* ------------------------------------------------------------------ handwriting */

typedef struct { int x0, y0, x1, y1, minx, miny, maxx, maxy; double len, dev; char type; } Stroke;

#define MAXPTS 4096
static int g_rtx[MAXPTS], g_rty[MAXPTS], g_rtn;
static jchar g_hres[128];
static int g_hresn;
static int g_area[4], g_hparam[8] = { 0, 0, 0, 0, 10, 0, 0, 0 };

static double dabs(double v) { return v < 0 ? -v : v; }

static double isqrt(double v)
{
	double r = v > 1 ? v / 2 : 1;
	int i;
	if (v <= 0) return 0;
	for (i = 0; i < 30; i++) r = (r + v / r) / 2;
	return r;
}

/* Classes one stroke: H horizontal, V vertical, P left-falling, D dot or right-falling, Z turning, O closed. */
static void class_stroke(Stroke *s, const int *x, const int *y, int n, int ref)
{
	int i;
	double dx, dy, chord, w, h;
	s->x0 = x[0]; s->y0 = y[0]; s->x1 = x[n - 1]; s->y1 = y[n - 1];
	s->minx = s->maxx = x[0]; s->miny = s->maxy = y[0];
	s->len = 0; s->dev = 0;
	for (i = 1; i < n; i++) {
		s->len += isqrt((double)(x[i] - x[i - 1]) * (x[i] - x[i - 1]) + (double)(y[i] - y[i - 1]) * (y[i] - y[i - 1]));
		if (x[i] < s->minx) s->minx = x[i];
		if (x[i] > s->maxx) s->maxx = x[i];
		if (y[i] < s->miny) s->miny = y[i];
		if (y[i] > s->maxy) s->maxy = y[i];
	}
	dx = s->x1 - s->x0; dy = s->y1 - s->y0;
	chord = isqrt(dx * dx + dy * dy);
	for (i = 0; i < n; i++) {
		double d = chord > 0 ? dabs(dy * (x[i] - s->x0) - dx * (y[i] - s->y0)) / chord
			: isqrt((double)(x[i] - s->x0) * (x[i] - s->x0) + (double)(y[i] - s->y0) * (y[i] - s->y0));
		if (d > s->dev) s->dev = d;
	}
	w = s->maxx - s->minx; h = s->maxy - s->miny;
	if ((w > h ? w : h) < ref / 8.0 + 1) s->type = 'D';
	else if (chord < 0.3 * (w > h ? w : h) && s->len > 2.2 * (w > h ? w : h)) s->type = 'O';
	else if (s->dev > 0.25 * s->len && s->dev > 0.2 * chord) s->type = 'Z';
	else if (dabs(dx) >= 3 * dabs(dy) || (dx > 0 && dy < 0)) s->type = 'H';
	else if (dabs(dy) >= 3 * dabs(dx)) s->type = 'V';
	else if ((dx < 0) == (dy > 0)) s->type = 'P';
	else s->type = 'D';
}

typedef struct { const char *hz; const char *seq; } Glyph;

/* Characters by stroke class sequence, in writing order (all below U+8000). */
static const Glyph GLYPHS[] = {
	{"一", "H"}, {"丨", "V"}, {"丿", "P"}, {"丶", "D"}, {"乙", "Z"}, {"口", "O"}, {"〇", "O"},
	{"十", "HV"}, {"丁", "HV"}, {"二", "HH"}, {"人", "PD"}, {"八", "PD"}, {"入", "PD"}, {"乂", "PD"},
	{"厂", "HP"}, {"七", "HZ"}, {"九", "PZ"}, {"儿", "PZ"}, {"了", "ZV"}, {"又", "ZD"}, {"力", "ZP"},
	{"卜", "VD"}, {"上", "VHH"}, {"下", "HVD"}, {"三", "HHH"}, {"干", "HHV"}, {"土", "HVH"},
	{"工", "HVH"}, {"士", "HVH"}, {"口", "VZH"}, {"大", "HPD"}, {"川", "PVV"}, {"山", "VZV"},
	{"小", "VPD"}, {"千", "PHV"}, {"个", "PDV"}, {"天", "HHPD"}, {"夫", "HHPD"}, {"木", "HVPD"},
	{"王", "HHVH"}, {"日", "VZHH"}, {"中", "VZHV"}, {"田", "VZVHH"}, {"目", "VZHHH"}, {"文", "DHPD"},
	{"六", "DHPD"}, {"火", "DPPD"}, {"本", "HVPDH"}, {"生", "PHHVH"},
};

static int edit_distance(const char *a, const char *b)
{
	int la = (int)strlen(a), lb = (int)strlen(b), i, j, d[24][24];
	if (la > 23 || lb > 23) return 99;
	for (i = 0; i <= la; i++) d[i][0] = i;
	for (j = 0; j <= lb; j++) d[0][j] = j;
	for (i = 1; i <= la; i++)
		for (j = 1; j <= lb; j++) {
			int v = d[i - 1][j - 1] + (a[i - 1] != b[j - 1]);
			if (d[i - 1][j] + 1 < v) v = d[i - 1][j] + 1;
			if (d[i][j - 1] + 1 < v) v = d[i][j - 1] + 1;
			d[i][j] = v;
		}
	return d[la][lb];
}

static int crosses(const Stroke *a, const Stroke *b)
{
	/* a horizontal-ish a and a vertical-ish b cross when each passes inside the other's span */
	return b->minx > a->minx && b->maxx < a->maxx && a->miny > b->miny && a->maxy < b->maxy;
}

/* Extra cost of a glyph for the stroke layout, for glyphs that share a class sequence. */
static int layout_cost(const char *hz, const Stroke *s, int n)
{
	if (n == 2 && s[0].type == 'H' && s[1].type == 'V') {
		int cross = crosses(&s[0], &s[1]);
		if (!strcmp(hz, "十")) return cross ? 0 : 2;
		if (!strcmp(hz, "丁")) return cross ? 2 : 0;
	}
	if (n == 2 && s[0].type == 'P' && s[1].type == 'D') {
		int gap = s[1].minx - s[0].maxx, touch = abs(s[0].y0 - s[1].y0) < (s[0].maxy - s[0].miny) / 3 + 1;
		if (!strcmp(hz, "人")) return touch && gap <= 0 ? 0 : 1;
		if (!strcmp(hz, "八")) return gap > 0 ? 0 : 2;
		if (!strcmp(hz, "乂")) return s[1].minx < s[0].minx + (s[0].maxx - s[0].minx) / 3 ? 0 : 3;
	}
	if (n == 3 && s[0].type == 'H' && s[1].type == 'V' && s[2].type == 'H') {
		int top = s[0].maxx - s[0].minx, bottom = s[2].maxx - s[2].minx, cross = crosses(&s[0], &s[1]);
		if (!strcmp(hz, "工")) return cross ? 2 : 0;
		if (!strcmp(hz, "土")) return cross && top < bottom ? 0 : 1;
		if (!strcmp(hz, "士")) return cross && top >= bottom ? 0 : 2;
	}
	return 0;
}

/*
 * Gestures (param 0 with bit 0x10, HcrEngine.setGestureEnable): one stroke read as the directions
 * of its runs (L left, R right, U up, D down, taken in steps of an eighth of its size; runs under
 * a quarter of its size left out): L backspace, DL enter, DRU space, three or more runs left and
 * right (a scribble) clear.
 */
static jchar gesture(const int *x, const int *y, int n)
{
	char dirs[16];
	int len[16], i, last = 0, nd = 0, k = 0, size, minx = x[0], maxx = x[0], miny = y[0], maxy = y[0];
	for (i = 1; i < n; i++) {
		if (x[i] < minx) minx = x[i];
		if (x[i] > maxx) maxx = x[i];
		if (y[i] < miny) miny = y[i];
		if (y[i] > maxy) maxy = y[i];
	}
	size = maxx - minx > maxy - miny ? maxx - minx : maxy - miny;
	if (size < 8) return 0;
	for (i = 1; i < n; i++) {
		int dx = x[i] - x[last], dy = y[i] - y[last], l = abs(dx) > abs(dy) ? abs(dx) : abs(dy);
		char d = abs(dx) > abs(dy) ? (dx < 0 ? 'L' : 'R') : (dy < 0 ? 'U' : 'D');
		if (l * 8 < size && i < n - 1) continue;
		if (nd > 0 && dirs[nd - 1] == d) len[nd - 1] += l;
		else if (nd < 15) dirs[nd] = d, len[nd++] = l;
		last = i;
	}
	for (i = 0; i < nd; i++)
		if (len[i] * 4 >= size && (k == 0 || dirs[k - 1] != dirs[i])) dirs[k++] = dirs[i];
	dirs[k] = 0;
	if (!strcmp(dirs, "L")) return '\b';
	if (!strcmp(dirs, "DL")) return '\r';
	if (!strcmp(dirs, "DRU")) return '\t';
	return k >= 3 && strspn(dirs, "LR") == (size_t)k ? 0x1e : 0;
}

/* Recognises the strokes in x/y (each ended by -1,-1) into g_hres: characters, each ended by 0. */
static int hcr_recognize(const int *x, const int *y, int n)
{
	Stroke s[24];
	char seq[25];
	int ns = 0, i, start = 0, first = 0, firstn = 0, minx = 1 << 30, maxx = -1, miny = 1 << 30, maxy = -1, ref;
	int cost[sizeof(GLYPHS) / sizeof(GLYPHS[0])], used[sizeof(GLYPHS) / sizeof(GLYPHS[0])], out = 0, want;
	g_hresn = 0;
	memset(g_hres, 0, sizeof(g_hres));
	for (i = 0; i < n; i++)
		if (x[i] >= 0) {
			if (x[i] < minx) minx = x[i];
			if (x[i] > maxx) maxx = x[i];
			if (y[i] < miny) miny = y[i];
			if (y[i] > maxy) maxy = y[i];
		}
	if (maxx < 0) return 0;
	ref = (maxx - minx > maxy - miny ? maxx - minx : maxy - miny);
	if (g_area[2] > g_area[0] && g_area[3] > g_area[1]) {
		int a = g_area[2] - g_area[0] < g_area[3] - g_area[1] ? g_area[2] - g_area[0] : g_area[3] - g_area[1];
		if (a / 2 > ref) ref = a / 2;
	}
	for (i = 0; i <= n && ns < 24; i++)
		if (i == n || x[i] < 0) {
			if (i > start) class_stroke(&s[ns++], x + start, y + start, i - start, ref);
			if (i > start && ns == 1) first = start, firstn = i - start;
			start = i + 1;
		}
	if (ns == 0) return 0;
	if (ns == 1 && (g_hparam[0] & 0x10) && (g_hres[0] = gesture(x + first, y + first, firstn)) != 0) {
		g_hresn = 2;
		return 1;
	}
	/* a single stroke is a dot only when it is small for the writing area */
	if (ns == 1 && s[0].type == 'D' && !(g_area[2] > g_area[0]) ) {
		int dx = s[0].x1 - s[0].x0, dy = s[0].y1 - s[0].y0;
		s[0].type = abs(dx) >= 3 * abs(dy) ? 'H' : abs(dy) >= 3 * abs(dx) ? 'V' : (dx < 0) == (dy > 0) ? 'P' : 'D';
	}
	for (i = 0; i < ns; i++) seq[i] = s[i].type;
	seq[ns] = 0;
	for (i = 0; i < (int)(sizeof(GLYPHS) / sizeof(GLYPHS[0])); i++) {
		cost[i] = edit_distance(seq, GLYPHS[i].seq) * 10 + layout_cost(GLYPHS[i].hz, s, ns) * 3 + i / 16;
		used[i] = 0;
	}
	want = g_hparam[4] > 0 && g_hparam[4] < 8 ? g_hparam[4] : 8;
	while (out < want) {
		int best = -1, pos = g_hresn;
		jchar ch[4];
		for (i = 0; i < (int)(sizeof(GLYPHS) / sizeof(GLYPHS[0])); i++)
			if (!used[i] && (best < 0 || cost[i] < cost[best])) best = i;
		if (best < 0 || cost[best] > 30) break;
		used[best] = 1;
		if (u8_to_u16(GLYPHS[best].hz, ch, 4) != 1) continue;
		for (i = 0; i < pos; i += 2) if (g_hres[i] == ch[0]) break;
		if (i < pos) continue;
		if (pos + 2 > 127) break;
		g_hres[pos] = ch[0];
		g_hres[pos + 1] = 0;
		g_hresn = pos + 2;
		out++;
	}
	return out;
}

static int append_points(JNIEnv *env, jintArray xs, jintArray ys)
{
	jsize n, m;
	if (!xs || !ys) return -3;
	n = (*env)->GetArrayLength(env, xs);
	m = (*env)->GetArrayLength(env, ys);
	if (m < n) n = m;
	if (g_rtn + n > MAXPTS) n = MAXPTS - g_rtn;
	(*env)->GetIntArrayRegion(env, xs, 0, n, g_rtx + g_rtn);
	(*env)->GetIntArrayRegion(env, ys, 0, n, g_rty + g_rtn);
	g_rtn += n;
	return 0;
}

/* ------------------------------------------------------------------ JNI: keys */

#define FN(name) Java_com_iflytek_inputmethod_business_inputdecode_impl_engine_LocalEngine_##name
#define ENV JNIEnv *env, jclass c

JNIEXPORT jboolean JNICALL FN(nativeSmartInitEngine)(ENV)
{
	if (!g_inited) { load_builtin(); g_inited = 1; }
	g_npos = 0; g_ncand = 0;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(nativeSmartReleaseEngine)(ENV)
{
	g_inited = 0; g_nent = 0; g_nphr = 0; g_ndicts = 0; g_npos = 0; g_ncand = 0; g_mode = -1;
}

JNIEXPORT void JNICALL FN(nativeSmartBeginKeyProcessingSession)(ENV, jint session)
{
	g_npos = 0; g_ncand = 0; g_ncomb = 0; g_parsed[0] = 0;
}

JNIEXPORT jint JNICALL FN(nativeSmartProcessInputKeys)(ENV, jstring keys, jintArray props, jchar raw)
{
	char k[64];
	jint pr[64];
	int np = 0;
	string_arg(env, keys, k, sizeof(k));
	if (props) {
		np = (*env)->GetArrayLength(env, props);
		if (np > 64) np = 64;
		(*env)->GetIntArrayRegion(env, props, 0, np, pr);
	}
	if (k[0] == '\b' || raw == '\b') {
		if (g_npos > 0) g_npos--;
	} else if (k[0]) {
		push_key(k, pr, np, raw < 128 ? (char)raw : 0);
	}
	decode();
	return g_npos;
}

JNIEXPORT void JNICALL FN(nativeSmartSetInputMethod)(ENV, jint flag, jint previous)
{
	g_mode = flag;
	g_npos = 0; g_ncand = 0; g_ncomb = 0;
}

JNIEXPORT void JNICALL FN(nativeSmartSetFuzzyPinyinRules)(ENV, jint flag) { g_fuzzy = flag; }
JNIEXPORT jint JNICALL FN(nativeSmartGetOutputStringCount)(ENV, jboolean hot) { return g_ncand; }
JNIEXPORT jint JNICALL FN(nativeSmartGetMoreOutputStringCount)(ENV) { return g_ncand; }
JNIEXPORT jint JNICALL FN(nativeSmartGetCombinationKeysCount)(ENV) { return g_ncomb; }

JNIEXPORT jcharArray JNICALL FN(nativeSmartGetCombinationKeys)(ENV, jint i)
{
	return i >= 0 && i < g_ncomb ? new_chars(env, g_comb[i]) : NULL;
}

JNIEXPORT jcharArray JNICALL FN(nativeSmartGetParsedKeys)(ENV)
{
	return g_npos > 0 ? new_chars(env, g_parsed) : NULL;
}

JNIEXPORT jobject JNICALL FN(nativeSmartGetEmitStrings)(ENV, jint i)
{
	jobject o;
	if (i < 0 || i >= g_ncand) return NULL;
	o = new_object(env, ENTITY "SmartResult");
	set_field(env, o, "setWord", g_cand[i].word, 0);
	set_field(env, o, "setCode", g_cand[i].code, 0);
	set_field(env, o, "setInfo", NULL, g_cand[i].info);
	return o;
}

JNIEXPORT jcharArray JNICALL FN(nativeSmartGetEmitKeys)(ENV, jint i)
{
	return i >= 0 && i < g_ncand ? new_chars(env, g_cand[i].emit) : NULL;
}

/* Predictions: the rest of each known word that begins with the end of the given text. */
JNIEXPORT jint JNICALL FN(nativeSmartGetWordAssociation)(ENV, jcharArray text, jboolean recent)
{
	char t[256];
	int tail, i;
	size_t tl;
	chars_arg(env, text, t, sizeof(t));
	g_ncand = 0; g_npos = 0;
	tl = strlen(t);
	for (tail = 2; tail >= 1; tail--) {
		const char *p = t + tl;
		int k = 0;
		while (k < tail && p > t) { p--; while (p > t && (*p & 0xC0) == 0x80) p--; k++; }
		if (k < tail) continue;
		for (i = 0; i < g_nent; i++) {
			size_t pl = strlen(p);
			if (strlen(g_ent[i].word) > pl && strncmp(g_ent[i].word, p, pl) == 0) {
				Cand *cd = add_cand(g_ent[i].word + pl, g_ent[i].word + pl, "", 0);
				if (cd) cd->score = entry_score(&g_ent[i]) + tail * 1000;
			}
		}
	}
	qsort(g_cand, g_ncand, sizeof(Cand), cand_cmp);
	return g_ncand;
}

JNIEXPORT jint JNICALL FN(nativeSmartQueryWordInfo)(ENV, jcharArray word, jboolean inKeyMap, jboolean inIdx)
{
	char w[200];
	int i, known = 0;
	chars_arg(env, word, w, sizeof(w));
	/* 0x200: a user word that can be deleted (0x1 too for a contact); 0x100: a composed word
	 * that no dictionary holds, which can be remembered */
	for (i = 0; i < g_nent; i++)
		if (strcmp(g_ent[i].word, w) == 0) {
			if (g_ent[i].src == SRC_USER) return 0x200 | (g_ent[i].type == 1 ? 0x1 : 0);
			known = 1;
		}
	return !known && strlen(w) > 3 ? 0x100 : 0;
}

/* ------------------------------------------------------------------ JNI: dictionaries */

JNIEXPORT jboolean JNICALL FN(nativeSmartLoadSymbols)(ENV, jobject fd, jlong off, jlong len)
{
	char *buf = read_fd(env, fd, off, len), *cur = buf, *line;
	int i;
	if (!buf) return JNI_FALSE;
	for (i = 0; i < g_nsym; i++) free(g_sym[i]);
	g_nsym = 0;
	while ((line = next_line(&cur)) != NULL) {
		if (!*line || *line == '#') continue;
		g_sym = realloc(g_sym, sizeof(char *) * (g_nsym + 1));
		g_sym[g_nsym++] = strdup(line);
	}
	free(buf);
	return g_nsym > 0;
}

/* The main and auxiliary dictionaries are compiled in; the app passes a null fd. */
JNIEXPORT jboolean JNICALL FN(nativeSmartLoadMainDict)(ENV, jobject fd, jlong off, jlong len) { return g_inited; }

JNIEXPORT jboolean JNICALL FN(nativeSmartLoadAuxiDict)(ENV, jobject fd, jlong off, jlong len)
{
	return FN(nativeSmartLoadMainDict)(env, c, fd, off, len);
}

JNIEXPORT jboolean JNICALL FN(nativeSmartLoadMapping)(ENV, jobject fd, jlong off, jlong len)
{
	char *buf = read_fd(env, fd, off, len);
	int n;
	if (!buf) return JNI_FALSE;
	n = load_mapping_text(buf);
	free(buf);
	return n > 0;
}

/* Replaces the user words with the file's; false (words kept) when it can't be read. */
JNIEXPORT jboolean JNICALL FN(nativeSmartLoadUserDict)(ENV, jstring path)
{
	char p[512];
	int added = 0;
	string_arg(env, path, p, sizeof(p));
	if (access(p, R_OK) != 0) return JNI_FALSE;
	remove_entries(SRC_USER, -1);
	return read_user_words(p, &added) >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartLoadHotDict)(ENV, jstring path)
{
	char p[512], *buf, *cur, *line, *f[2], py[96];
	string_arg(env, path, p, sizeof(p));
	if (!(buf = read_path(p))) return JNI_FALSE;
	remove_entries(SRC_HOT, -1);
	cur = buf;
	/* hot words: "pinyin<TAB>word" or a bare word, whose pinyin comes from its characters */
	while ((line = next_line(&cur)) != NULL) {
		if (!*line || *line == '#') continue;
		if (split_tabs(line, f, 2) == 2) add_entry(f[0], f[1], 950, SRC_HOT, 0, -1);
		else { derive_pinyin(f[0], py, sizeof(py)); if (py[0]) add_entry(py, f[0], 950, SRC_HOT, 0, -1); }
	}
	free(buf);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartAddUserWord)(ENV, jcharArray word, jint score)
{
	char w[200];
	chars_arg(env, word, w, sizeof(w));
	return add_user_word(w, score) ? JNI_TRUE : JNI_FALSE;
}

/* A user code is the code of a candidate (its word) or of chosen segments joined. */
JNIEXPORT jboolean JNICALL FN(nativeSmartAddUserCode)(ENV, jcharArray code, jint sel)
{
	return FN(nativeSmartAddUserWord)(env, c, code, sel);
}

JNIEXPORT jboolean JNICALL FN(nativeSmartDeleteUserWord)(ENV, jcharArray word, jboolean now)
{
	char w[200];
	int i, j = 0, found = 0;
	chars_arg(env, word, w, sizeof(w));
	for (i = 0; i < g_nent; i++) {
		if (g_ent[i].src == SRC_USER && strcmp(g_ent[i].word, w) == 0) { found = 1; continue; }
		g_ent[j++] = g_ent[i];
	}
	g_nent = j;
	return found ? JNI_TRUE : JNI_FALSE;
}

/* sel 0: all user words; above 0: words of that score; below 0: scores from -sel up. */
JNIEXPORT jboolean JNICALL FN(nativeSmartDeleteUserWords)(ENV, jint sel)
{
	int i, j = 0;
	for (i = 0; i < g_nent; i++)
		if (!user_selected(&g_ent[i], sel)) g_ent[j++] = g_ent[i];
	g_nent = j;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(nativeSmartGetUserWordsCount)(ENV, jint sel)
{
	int i, n = 0;
	for (i = 0; i < g_nent; i++) n += user_selected(&g_ent[i], sel);
	return n;
}

static const Entry *user_word_at(int index, int sel)
{
	int i;
	for (i = 0; i < g_nent; i++)
		if (user_selected(&g_ent[i], sel) && index-- == 0) return &g_ent[i];
	return NULL;
}

JNIEXPORT jcharArray JNICALL FN(nativeSmartGetUserWord__II)(ENV, jint index, jint sel)
{
	const Entry *e = user_word_at(index, sel);
	return e ? new_chars(env, e->word) : NULL;
}

JNIEXPORT jobject JNICALL FN(nativeSmartGetUserWord__I)(ENV, jint index)
{
	const Entry *e = user_word_at(index, 0);
	jobject o;
	if (!e) return NULL;
	o = new_object(env, "com/iflytek/inputmethod/business/inputdecode/impl/engine/EngineWord");
	set_field(env, o, "setWord", e->word, 0);
	set_field(env, o, "setCode", e->py, 0);
	return o;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartSaveUserWords)(ENV, jstring path, jint format)
{
	char p[512];
	string_arg(env, path, p, sizeof(p));
	return p[0] && write_user_words(p) ? JNI_TRUE : JNI_FALSE;
}

/* Imports a user word file; overwrite 1 replaces the user words first. Returns the words added. */
JNIEXPORT jint JNICALL FN(nativeSmartImportUserDirs__Ljava_lang_String_2I)(ENV, jstring path, jint overwrite)
{
	char p[512];
	int added = 0;
	string_arg(env, path, p, sizeof(p));
	if (access(p, R_OK) != 0) return -1;
	if (overwrite == 1) remove_entries(SRC_USER, -1);
	return read_user_words(p, &added) < 0 ? -1 : added;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartImportUserDirs__Ljava_lang_String_2)(ENV, jstring path)
{
	return FN(nativeSmartImportUserDirs__Ljava_lang_String_2I)(env, c, path, 0) >= 0;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartAddCustomPhrase)(ENV, jcharArray keys, jcharArray phrase, jint pos)
{
	char k[64], p[200];
	int i;
	chars_arg(env, keys, k, sizeof(k));
	chars_arg(env, phrase, p, sizeof(p));
	if (!k[0] || !p[0] || strlen(k) >= sizeof(g_phr->keys) - 1) return JNI_FALSE;
	for (i = 0; i < g_nphr; i++)
		if (strcmp(g_phr[i].keys, k) == 0 && strcmp(g_phr[i].phrase, p) == 0) { g_phr[i].pos = pos; return JNI_TRUE; }
	if (g_nphr == g_capphr) { g_capphr = g_capphr ? g_capphr * 2 : 64; g_phr = realloc(g_phr, sizeof(Phrase) * g_capphr); }
	strcpy(g_phr[g_nphr].keys, k);
	strcpy(g_phr[g_nphr].phrase, p);
	g_phr[g_nphr].pos = pos;
	g_nphr++;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartDelCustomPhrase)(ENV, jcharArray keys, jcharArray phrase)
{
	char k[64], p[200];
	int i, j = 0, found = 0;
	chars_arg(env, keys, k, sizeof(k));
	chars_arg(env, phrase, p, sizeof(p));
	for (i = 0; i < g_nphr; i++) {
		if (strcmp(g_phr[i].keys, k) == 0 && strcmp(g_phr[i].phrase, p) == 0) { found = 1; continue; }
		g_phr[j++] = g_phr[i];
	}
	g_nphr = j;
	return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobject JNICALL FN(nativeSmartGetCustomPhrase)(ENV, jint i)
{
	jobject o;
	if (i < 0 || i >= g_nphr) return NULL;
	o = new_object(env, ENTITY "CustomPhrases");
	set_field(env, o, "setInputWords", g_phr[i].keys, 0);
	set_field(env, o, "setOutputPhrases", g_phr[i].phrase, 0);
	set_field(env, o, "setResultPos", NULL, g_phr[i].pos);
	return o;
}

JNIEXPORT jint JNICALL FN(nativeSmartGetCustomPhraseCnt)(ENV) { return g_nphr; }

JNIEXPORT jboolean JNICALL FN(nativeSmartSetCustomPhrasesPos)(ENV, jint pos)
{
	g_phrase_pos = pos > 0 ? pos : 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeSmartSaveCustomPhrases)(ENV, jstring path, jint format)
{
	char p[512];
	FILE *f;
	int i;
	string_arg(env, path, p, sizeof(p));
	if (!p[0] || !(f = fopen(p, "w"))) return JNI_FALSE;
	for (i = 0; i < g_nphr; i++) fprintf(f, "%s\t%s\t%d\n", g_phr[i].keys, g_phr[i].phrase, g_phr[i].pos);
	return fclose(f) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* Returns the phrases loaded, or -1 when the file can't be read. */
JNIEXPORT jint JNICALL FN(nativeSmartLoadCustomDict)(ENV, jstring path, jint sel, jboolean full)
{
	char p[512], *buf;
	int n;
	string_arg(env, path, p, sizeof(p));
	if (!(buf = read_path(p))) return -1;
	n = load_phrases_text(buf);
	free(buf);
	return n;
}

JNIEXPORT jint JNICALL FN(nativeSmartLoadInternalCustomDict)(ENV, jobject fd, jlong off, jlong len, jint sel, jboolean full)
{
	char *buf = read_fd(env, fd, off, len);
	int n;
	if (!buf) return -1;
	n = load_phrases_text(buf);
	free(buf);
	return n;
}

JNIEXPORT jobject JNICALL FN(nativeSmartLoadClassDict)(ENV, jstring path, jboolean probe)
{
	char p[512];
	string_arg(env, path, p, sizeof(p));
	return class_dict(env, read_path(p), p, probe);
}

JNIEXPORT jobject JNICALL FN(nativeSmartLoadInternalClsDict)(ENV, jobject fd, jlong off, jlong len, jboolean probe)
{
	return class_dict(env, read_fd(env, fd, off, len), NULL, probe);
}

/* Detaches a class dictionary by its id or its path. */
JNIEXPORT jboolean JNICALL FN(nativeSmartDetachClassDict)(ENV, jstring path)
{
	char p[512];
	int i;
	string_arg(env, path, p, sizeof(p));
	for (i = 0; i < g_ndicts; i++)
		if (g_dicts[i].live && (strcmp(g_dicts[i].id, p) == 0 || strcmp(g_dicts[i].path, p) == 0)) {
			remove_entries(SRC_CLASS, i);
			g_dicts[i].live = 0;
			return JNI_TRUE;
		}
	return JNI_FALSE;
}

/* ------------------------------------------------------------------ JNI: handwriting */

JNIEXPORT jint JNICALL FN(nativeHcrInit)(ENV, jobject fd, jlong off, jlong len, jshort type)
{
	g_rtn = 0; g_hresn = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeHcrSetParam)(ENV, jint param, jint value)
{
	if (param < 0 || param >= 8) return -3;
	g_hparam[param] = value;
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeHcrSetWritingArea)(ENV, jint l, jint t, jint r, jint b)
{
	if (r <= l || b <= t) return -3;
	g_area[0] = l; g_area[1] = t; g_area[2] = r; g_area[3] = b;
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeHcrRecognize)(ENV, jintArray xs, jintArray ys, jshortArray codes)
{
	int n;
	g_rtn = 0;
	if (append_points(env, xs, ys) != 0) return -3;
	n = hcr_recognize(g_rtx, g_rty, g_rtn);
	g_rtn = 0;
	if (codes) {
		jsize cap = (*env)->GetArrayLength(env, codes);
		(*env)->SetShortArrayRegion(env, codes, 0, g_hresn < cap ? g_hresn : cap, (const jshort *)g_hres);
	}
	return n;
}

JNIEXPORT jint JNICALL FN(nativeHcrInitRealTimeRecog)(ENV)
{
	g_rtn = 0; g_hresn = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeHcrExitRealTimeRecog)(ENV)
{
	g_rtn = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeHcrProcessPoints)(ENV, jintArray xs, jintArray ys)
{
	return append_points(env, xs, ys);
}

/* flag 2: recognise the strokes so far (0x100 when there is a result); flag 4: final (0x200 too). */
JNIEXPORT jint JNICALL FN(nativeHcrUpdateRecogResult)(ENV, jint flag)
{
	int n = hcr_recognize(g_rtx, g_rty, g_rtn);
	if (n <= 0) return 0;
	return flag == 4 ? 0x300 : 0x100;
}

JNIEXPORT jint JNICALL FN(nativeHcrGetRecogResult)(ENV, jshortArray codes)
{
	jsize cap;
	if (!codes) return -3;
	cap = (*env)->GetArrayLength(env, codes);
	(*env)->SetShortArrayRegion(env, codes, 0, g_hresn < cap ? g_hresn : cap, (const jshort *)g_hres);
	return g_hresn / 2;
}

/* The bounds of the strokes written so far: left, right, and the number of strokes. */
JNIEXPORT jint JNICALL FN(nativeHcrGetStrokeBound)(ENV, jintArray bound)
{
	jint b[3] = { 1 << 30, -1, 0 };
	int i;
	if (!bound || g_rtn == 0 || (*env)->GetArrayLength(env, bound) < 3) return -2;
	for (i = 0; i < g_rtn; i++) {
		if (g_rtx[i] < 0) { b[2]++; continue; }
		if (g_rtx[i] < b[0]) b[0] = g_rtx[i];
		if (g_rtx[i] > b[1]) b[1] = g_rtx[i];
	}
	(*env)->SetIntArrayRegion(env, bound, 0, 3, b);
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeHcrExit)(ENV)
{
	g_rtn = 0; g_hresn = 0;
	return 0;
}
