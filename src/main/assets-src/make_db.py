#!/usr/bin/env python3
"""Makes src/main/assets/ldoce6.sqlite, the small sample database the app ships.

Run from anywhere: python3 src/main/assets-src/make_db.py
The columns that the code decrypts are written with the app's own encoding (utils.Crypto):
AES-128/ECB/PKCS5Padding under the first 16 bytes of SHA-256(key), Base64 without line breaks.
The keys are read from utils/AppConfig.java (appKey, topWordsKey), so rerun this after changing them.
Encryption goes through the openssl command line tool.
"""
import hashlib
import json
import os
import re
import sqlite3
import subprocess

HERE = os.path.dirname(os.path.abspath(__file__))
MAIN = os.path.dirname(HERE)
OUT = os.path.join(MAIN, "assets", "ldoce6.sqlite")
APP_CONFIG = os.path.join(MAIN, "java", "dictionary", "english", "applearningac_premium", "utils", "AppConfig.java")


def config_value(name):
    with open(APP_CONFIG, encoding="utf-8") as f:
        m = re.search(r'static\s+String\s+' + name + r'\s*=\s*"([^"]*)"', f.read())
    return m.group(1)


APP_KEY = config_value("appKey")
TOP_WORDS_KEY = config_value("topWordsKey")
_cache = {}


def enc(plain, key=None):
    key = APP_KEY if key is None else key
    if (plain, key) not in _cache:
        hexkey = hashlib.sha256(key.encode("utf-8")).hexdigest()[:32]
        out = subprocess.run(["openssl", "enc", "-aes-128-ecb", "-K", hexkey, "-nosalt", "-a", "-A"],
                             input=plain.encode("utf-8"), stdout=subprocess.PIPE, check=True).stdout
        _cache[(plain, key)] = out.decode("ascii").strip()
    return _cache[(plain, key)]


def tenc(plain):
    return enc(plain, TOP_WORDS_KEY)


# ---------------------------------------------------------------------------------------------
# The user tables, exactly as DictionaryDatabase.onCreate makes them (the asset copy replaces the
# helper's file, so they must be in the asset too).
USER_TABLES = [
    "CREATE TABLE oauth2_access_token(id INTEGER PRIMARY KEY AUTOINCREMENT,expires TEXT,code TEXT,created TEXT);",
    "CREATE TABLE favourite_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);",
    "CREATE TABLE favourite_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);",
    "CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);",
    "CREATE TABLE recent_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);",
    "CREATE TABLE recent_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);",
    "CREATE TABLE ads(id INTEGER PRIMARY KEY AUTOINCREMENT,open_app INTEGER,open_video INTEGER,open_banner_footer INTEGER, app_open_ads INTEGER);",
    "CREATE TABLE record(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,duration TEXT, status INTEGER, created TEXT );",
    "CREATE TABLE hits(id INTEGER PRIMARY KEY AUTOINCREMENT,video INTEGER,post INTEGER );",
    "CREATE TABLE favourite_culture(id INTEGER PRIMARY KEY AUTOINCREMENT,culture_id INTEGER);",
    "CREATE TABLE favourite_thesaurus(id INTEGER PRIMARY KEY AUTOINCREMENT,thesaurus_id INTEGER);",
    "CREATE TABLE favourite_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);",
    "CREATE TABLE recent_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);",
    "CREATE TABLE vocabulary_group(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, icon TEXT );",
    "CREATE TABLE vocabulary_word(id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, word_id INTEGER, thesaurus_id INTEGER, collocation_id INTEGER, culture_id INTEGER, type TEXT, show INTEGER );",
]

# ---------------------------------------------------------------------------------------------
# Dictionary words: (id, word, type, spelling, s, w, image, definition, example, local)
# local=True: the entry HTML is stored here (status 1); otherwise the app fetches it from the
# server by code (status 0) and caches it.
WORDS = [
    (1, "apple", "noun", "ˈæpəl", "S2", "W3", "apple.jpg", "a hard round fruit with red, green or yellow skin that is white inside", "She ate an apple and drank a glass of <a href=\"/dictionary/water\">water</a>.", True),
    (2, "book", "noun", "bʊk", "S1", "W1", "", "a set of printed pages fastened together inside a cover, which you read", "I'm reading a good book about the history of <a href=\"/dictionary/music\">music</a>.", True),
    (3, "house", "noun", "haʊs", "S1", "W1", "", "a building that someone lives in, especially one that has more than one level", "They live in a big house near the <a href=\"/dictionary/school\">school</a>.", True),
    (4, "run", "verb", "rʌn", "S1", "W1", "", "to move very quickly by moving your legs faster than when you walk", "The children ran down the hill.", False),
    (5, "happy", "adjective", "ˈhæpi", "S1", "W2", "", "having feelings of pleasure, for example because something good has happened", "You look very happy today.", False),
    (6, "quickly", "adverb", "ˈkwɪkli", "S2", "W2", "", "fast, or in a short time", "She quickly finished her homework.", False),
    (7, "water", "noun", "ˈwɔːtə", "S1", "W1", "", "the clear liquid without colour or taste that falls from the sky as <a href=\"/dictionary/rain\">rain</a>", "Can I have a glass of water, please?", True),
    (8, "friend", "noun", "frend", "S1", "W1", "", "someone who you know and like very much and enjoy spending time with", "He is my best friend from <a href=\"/dictionary/school\">school</a>.", True),
    (9, "school", "noun", "skuːl", "S1", "W1", "", "a place where children are taught", "Which school do you go to?", True),
    (10, "travel", "verb", "ˈtrævəl", "S2", "W2", "", "to go from one place to another, or to several places, especially to distant places", "We travelled by train across Europe.", False),
    (11, "beautiful", "adjective", "ˈbjuːtəfəl", "S2", "W2", "", "extremely attractive to look at", "What a beautiful garden!", False),
    (12, "music", "noun", "ˈmjuːzɪk", "S1", "W1", "", "a series of sounds made by instruments or voices in a way that is pleasant or exciting", "She listens to music while she works.", True),
    (13, "weather", "noun", "ˈweðə", "S2", "W2", "", "the temperature and other conditions such as sun, rain and wind", "The weather was lovely last week.", False),
    (14, "rain", "noun", "reɪn", "S2", "W2", "", "water that falls in small drops from clouds in the sky", "Heavy rain is expected tonight.", True),
    (15, "teacher", "noun", "ˈtiːtʃə", "S2", "W1", "", "someone whose job is to teach", "My teacher helped me with my English.", False),
    (16, "eat", "verb", "iːt", "S1", "W1", "", "to put food in your mouth and chew and swallow it", "We usually eat dinner at seven.", False),
    (17, "often", "adverb", "ˈɒfən", "S1", "W1", "", "if something happens often, it happens regularly or many times", "I often walk to work.", True),
    (18, "she", "pronoun", "ʃiː", "S1", "W1", "", "used to refer to a woman, girl or female animal that has already been mentioned", "She is my sister.", False),
    (19, "they", "pronoun", "ðeɪ", "S1", "W1", "", "used to refer to two or more people or things that have already been mentioned", "They arrived late.", False),
    (20, "in", "preposition", "ɪn", "S1", "W1", "", "used to say where someone or something is", "The keys are in my bag.", True),
    (21, "on", "preposition", "ɒn", "S1", "W1", "", "touching, supported by or attached to a surface", "Put the book on the table.", False),
]


# The Thai counterpart of each word, for the thai table.
THAI = {"apple": "แอปเปิล", "book": "หนังสือ", "house": "บ้าน", "run": "วิ่ง", "happy": "มีความสุข",
        "quickly": "อย่างรวดเร็ว", "water": "น้ำ", "friend": "เพื่อน", "school": "โรงเรียน", "travel": "เดินทาง",
        "beautiful": "สวย", "music": "ดนตรี", "weather": "อากาศ", "rain": "ฝน", "teacher": "ครู", "eat": "กิน",
        "often": "บ่อย", "she": "เธอ", "they": "พวกเขา", "in": "ใน", "on": "บน"}


# "See also" cross-references (by code) at the end of the locally stored entries.
RELATED = {"apple": "eat", "book": "school", "house": "in", "water": "rain", "friend": "teacher",
           "school": "teacher", "music": "happy", "rain": "weather", "often": "quickly", "in": "on"}


# The top spoken/written lists (data/WordListDao) select word rows whose s (or w) column equals one
# of these fixed tokens, copied as they stand from the code's queries. They are opaque: their plain
# values are unknown, so the rows on the lists store the tokens themselves, in turn.
LIST_S = ["ia22XCRa4GM1BasEtGeYWQ==", "0EheacEekRQfiZAg9Ic1ig==", "Ssr4Vjsqd+4oC9flfXfbVA=="]
LIST_W = ["4ZILqOnz2HWBjx5eMr4u5A==", "k82t473JmT3oGW6j2pKl/w==", "aZFvhXEI6k6vjgzb8vswxw=="]


def word_html(w):
    wid, word, typ, spelling, s, w_, image, definition, example, local = w
    freq = " ".join(x for x in (s, w_) if x)
    html = ('<span class="frequent Head"><span class="HWD">%s</span> <span class="PronCodes">/<span class="PRON">%s</span>/</span> '
            '<span class="speaker brefile" data-src-mp3="%s_bre.mp3" title="Play British pronunciation"><img src="/img/spkr_r.png" alt="BrE"></span> '
            '<span class="speaker amefile" data-src-mp3="%s_ame.mp3" title="Play American pronunciation"><img src="/img/spkr_b.png" alt="AmE"></span> '
            '<span class="FREQ" data-title="%s" data-des="One of the most common words in spoken (S) and written (W) English.">%s</span> '
            '<span class="POS">%s</span></span>'
            % (word, spelling, word, word, freq, freq, typ))
    html += ('<span class="Sense"><span class="sensenum">1</span> <span class="DEF">%s</span> '
             '<span class="EXAMPLE"><span class="speaker exafile" data-src-mp3="%s_ex1.mp3"><img src="/img/spkr_g.png" alt="Example"></span> %s</span></span>'
             % (definition, word, example))
    if image:
        html += '<div class="thumbnail"><img class="thumb" src="/res/ldoce/images/thumbnails/%s" alt="%s"></div>' % (image, word)
    html += '<div class="Tail"><span class="origin" data-type="etymology">Word origin</span>'
    if word in RELATED:
        html += ' <span class="crossRef" data-goto="%s">See also: %s</span>' % (RELATED[word], RELATED[word])
    html += '</div>'
    return html


def word_rows():
    rows = []
    for w in WORDS:
        wid, word, typ, spelling, s, w_, image, definition, example, local = w
        if local:
            details = (word_html(w),
                       '<span class="EXAMPLE">%s</span>' % example,
                       '', '<span class="etym">From Old English.</span>', '', '', '', '')
        else:
            details = (None,) * 8
        rows.append((wid, word, enc(spelling), enc(word + "_bre.mp3"), enc(word + "_ame.mp3"),
                     1 if local else 0, enc(word), enc(typ), enc(image),
                     LIST_S[wid % 3] if s else enc(s), LIST_W[wid % 3] if w_ else enc(w_)) + details)
    return rows


# Topics: (id, name, code, sample word, [word ids])
TOPICS = [
    (1, "Food and drink", "food-and-drink", "apple", [1, 7, 16]),
    (2, "Education", "education", "school", [2, 9, 15, 8]),
    (3, "Weather", "weather", "rain", [13, 14, 7]),
    (4, "Free time", "free-time", "music", [12, 10, 4, 5]),
]

# Culture entries: (id, word, code, type, bre, ame, html or None to fetch from the server)
CULTURE = [
    (1, "Thanksgiving", "thanksgiving", "noun", "thanksgiving_bre.mp3", "thanksgiving_ame.mp3",
     '<div class="culture"><p><b>Thanksgiving</b> is a national holiday in the US, on the fourth Thursday of November, '
     'when families meet and <a href="/dictionary/eat">eat</a> a large meal, usually with turkey.</p>'
     '<p class="example"><span class="speaker exafile" data-src-mp3="thanksgiving_ex1.mp3"><img src="/img/spkr_g.png" alt="Example"></span> '
     'We always go to my grandmother\'s house for Thanksgiving.</p></div>'),
    (2, "Big Ben", "big-ben", "noun", "big_ben_bre.mp3", "big_ben_ame.mp3",
     '<div class="culture"><p><b>Big Ben</b> is the large bell in the clock tower of the Houses of Parliament in London. '
     'People often use the name for the tower itself.</p>'
     '<div class="thumbnail"><img class="thumb" src="/res/ldoce/images/thumbnails/big_ben.jpg" alt="Big Ben"></div></div>'),
    (3, "Halloween", "halloween", "noun", "halloween_bre.mp3", "halloween_ame.mp3", None),
    (4, "Wimbledon", "wimbledon", "noun", "wimbledon_bre.mp3", "wimbledon_ame.mp3", None),
    (5, "Boxing Day", "boxing-day", "noun", "", "", None),
]

# Collocation entries: (id, word, code, type, bre, ame, html or None to fetch from the server by id)
COLLOCATIONS = [
    (1, "decision", "decision", "noun", "decision_bre.mp3", "decision_ame.mp3",
     '<div class="collocations"><div class="section"><span class="secheading">verbs</span>'
     '<div class="colloc"><b>make a decision</b> <span class="speaker exafile" data-src-mp3="bre/decision_1.mp3"><img src="/img/spkr_g.png" alt="Example"></span>'
     '<div class="example">We need to make a decision by Friday.</div></div>'
     '<div class="colloc"><b>reach a decision</b><div class="example">The committee has not reached a decision yet.</div></div></div>'
     '<div class="section"><span class="secheading">adjectives</span>'
     '<div class="colloc"><b>a difficult decision</b><div class="example">It was a difficult decision to leave.</div></div></div></div>'),
    (2, "rain", "rain", "noun", "rain_bre.mp3", "rain_ame.mp3",
     '<div class="collocations"><div class="section"><span class="secheading">adjectives</span>'
     '<div class="colloc"><b>heavy rain</b> <span class="speaker exafile" data-src-mp3="bre/rain_1.mp3"><img src="/img/spkr_g.png" alt="Example"></span>'
     '<div class="example">Heavy rain fell all night.</div></div>'
     '<div class="colloc"><b>light rain</b><div class="example">There was a light rain in the morning.</div></div></div></div>'),
    (3, "attention", "attention", "noun", "attention_bre.mp3", "attention_ame.mp3", None),
    (4, "coffee", "coffee", "noun", "coffee_bre.mp3", "coffee_ame.mp3", None),
    (5, "photo", "photo", "noun", "photo_bre.mp3", "photo_ame.mp3", None),
]

# Thesaurus entries: (id, word, code, bre, ame)
THESAURUS = [
    (1, "happy", "happy", "happy_bre.mp3", "happy_ame.mp3"),
    (2, "beautiful", "beautiful", "beautiful_bre.mp3", "beautiful_ame.mp3"),
    (3, "big", "big", "big_bre.mp3", "big_ame.mp3"),
    (4, "quickly", "quickly", "quickly_bre.mp3", "quickly_ame.mp3"),
    (5, "eat", "eat", "eat_bre.mp3", "eat_ame.mp3"),
]

# Thesaurus senses (thesaurus_word): thesaurus id -> [(title, [(synonym, explanation, example)])]
THESAURUS_SENSES = {
    1: [("feeling pleased", [("glad", "pleased about something that has happened", "I'm glad you could come."),
                             ("cheerful", "happy and showing it in the way you behave", "She is always cheerful in the morning.")]),
        ("satisfied", [("content", "happy with what you have", "He was content to stay at home.")])],
    2: [("attractive to look at", [("pretty", "attractive, used about girls, women and things", "What a pretty dress!"),
                                   ("lovely", "very attractive or pleasant", "You have a lovely garden.")])],
    3: [("large in size", [("large", "big, a little more formal", "a large house"),
                           ("huge", "extremely big", "They live in a huge house.")]),
        ("important", [("major", "very important or serious", "a major problem")])],
    4: [("at speed", [("fast", "moving or happening quickly", "Don't drive so fast."),
                      ("rapidly", "very quickly, often used about changes", "Prices rose rapidly.")])],
    5: [("take food", [("have", "to eat a meal or food", "We had pizza for dinner."),
                       ("consume", "to eat or drink, formal", "The average person consumes a lot of sugar.")])],
}


def sense_html(title, synonyms):
    html = '<div class="thesaurus"><h2>%s</h2>' % title
    for word, explanation, example in synonyms:
        html += '<span class="syn"><b>%s</b> %s<span class="example">%s</span></span>' % (word, explanation, example)
    return html + '</div>'


GRAMMAR_CATEGORIES = [
    (1, "Nouns", "Countable and uncountable nouns, plurals", "A noun is a word for a person, place or thing."),
    (2, "Verbs", "Tenses and irregular verbs", "A verb is a word for an action or a state."),
    (3, "Adjectives", "Comparatives and word order", "An adjective is a word that describes a noun."),
]

GRAMMAR_CONTENTS = [
    (1, 1, "Countable and uncountable nouns",
     "<h2>Countable and uncountable nouns</h2><p>Countable nouns have a plural: <i>one apple, two apples</i>.</p>"
     "<p>Uncountable nouns have no plural: <i>water, music, information</i>.</p>"),
    (2, 1, "Plural forms",
     "<h2>Plural forms</h2><p>Most nouns add <b>-s</b>: <i>book, books</i>. Nouns ending in -s, -x, -ch or -sh add <b>-es</b>: <i>box, boxes</i>.</p>"),
    (3, 2, "The present simple",
     "<h2>The present simple</h2><p>Use the present simple for habits: <i>I often walk to work.</i></p>"
     "<p>Add <b>-s</b> with he, she and it: <i>She eats an apple every day.</i></p>"),
    (4, 2, "Irregular verbs",
     "<h2>Irregular verbs</h2><p>Some verbs have irregular past forms: <i>run &ndash; ran, eat &ndash; ate, go &ndash; went</i>.</p>"),
    (5, 3, "Comparative adjectives",
     "<h2>Comparative adjectives</h2><p>Short adjectives add <b>-er</b>: <i>happy, happier</i>. Long adjectives use <b>more</b>: <i>more beautiful</i>.</p>"),
    (6, 3, "Order of adjectives",
     "<h2>Order of adjectives</h2><p>Opinion comes before size and colour: <i>a beautiful big red apple</i>.</p>"),
]

# Test (study centre) categories: roots 1-3 (QuizzesEnglishActivity builds these), tabs under them,
# and sections under each tab whose units fill the left menu.
TEST_CATEGORIES = [
    (1, "Study Centre", "study-centre", 0), (2, "Pronunciation", "pronunciation", 0), (3, "Exam Practice", "exam-practice", 0),
    (4, "Vocabulary", "vocabulary", 1), (5, "Grammar", "grammar", 1),
    (6, "Sounds", "sounds", 2), (7, "Stress", "stress", 2),
    (8, "Reading", "reading", 3), (9, "Listening", "listening", 3),
    (10, "Food words", "food-words", 4), (11, "School words", "school-words", 4),
    (12, "Tenses", "tenses", 5), (13, "Articles", "articles", 5),
    (14, "Vowels", "vowels", 6), (15, "Consonants", "consonants", 6),
    (16, "Word stress", "word-stress", 7), (17, "Sentence stress", "sentence-stress", 7),
    (18, "Short texts", "short-texts", 8), (19, "Notices", "notices", 8),
    (20, "Dialogues", "dialogues", 9), (21, "Announcements", "announcements", 9),
]

# One question per unit: (question, [options], index of the right option)
UNIT_QUESTIONS = {
    10: [("Which word is a fruit?", ["apple", "water", "eat"], 0), ("Which word is a drink?", ["book", "water", "house"], 1)],
    11: [("Where do children learn?", ["school", "rain", "music"], 0), ("Who teaches a class?", ["friend", "teacher", "she"], 1)],
    12: [("She ___ to work every day.", ["walk", "walks", "walking"], 1), ("Yesterday they ___ home.", ["run", "ran", "runs"], 1)],
    13: [("I ate ___ apple.", ["a", "an", "the"], 1), ("She is ___ teacher.", ["a", "an", "some"], 0)],
    14: [("Which word has the same vowel as 'eat'?", ["teacher", "book", "run"], 0), ("Which word has the same vowel as 'book'?", ["school", "could", "house"], 1)],
    15: [("Which word starts with the sound /ʃ/?", ["she", "school", "in"], 0), ("Which word starts with the sound /ð/?", ["they", "teacher", "travel"], 0)],
    16: [("Where is the stress in 'apple'?", ["AP-ple", "ap-PLE"], 0), ("Where is the stress in 'teacher'?", ["TEA-cher", "tea-CHER"], 0)],
    17: [("Which word is stressed: 'I LOVE music'?", ["I", "love", "music"], 1), ("Which word is stressed: 'It's MY book'?", ["it's", "my", "book"], 1)],
    18: [("'The shop opens at nine.' When does it open?", ["8:00", "9:00", "10:00"], 1), ("'Tom often reads.' What does Tom do?", ["reads", "runs", "eats"], 0)],
    19: [("'Keep off the grass' means:", ["walk on it", "do not walk on it"], 1), ("'No entry' means:", ["you can go in", "you cannot go in"], 1)],
    20: [("'Would you like some coffee?' - '___'", ["Yes, please.", "Yes, I would coffee."], 0), ("'How are you?' - '___'", ["I'm fine, thanks.", "I'm twenty."], 0)],
    21: [("'The train to London leaves from platform 2.' Which platform?", ["1", "2", "3"], 1), ("'The library closes at five.' When does it close?", ["5:00", "6:00"], 0)],
}


def unit_html(question, options, right, unit_id):
    html = '<div class="activity" data-answer="%d"><p class="question">%s</p><ul class="options">' % (right, question)
    for i, o in enumerate(options):
        html += '<li><label><input type="radio" name="q%d" value="%d"> %s</label></li>' % (unit_id, i, o)
    html += '</ul><button class="check">Check</button><p class="result"></p></div>'
    return html


# Top vocabulary lists: table -> [(id, word id, frequency, isa)]; isa 0 rows show greyed out.
TOP_LISTS = {
    "top_1500_nouns": [(1, 1, "S2 W3", 1), (2, 2, "S1 W1", 1), (3, 3, "S1 W1", 1), (4, 7, "S1 W1", 1), (5, 12, "S1 W1", 0)],
    "top_1000_verbs": [(1, 4, "S1 W1", 1), (2, 16, "S1 W1", 1), (3, 10, "S2 W2", 0)],
    "top_500_adjectives": [(1, 5, "S1 W2", 1), (2, 11, "S2 W2", 1)],
    "top_250_adverbs": [(1, 17, "S1 W1", 1), (2, 6, "S2 W2", 1)],
    "top_60_pronouns": [(1, 18, "S1 W1", 1), (2, 19, "S1 W1", 1)],
    "top_50_prepositions": [(1, 20, "S1 W1", 1), (2, 21, "S1 W1", 1)],
}
# Sentence mp3s are bare file names; the player adds AppConfig.ldoce6Mp3Url.
def top_data(word, example):
    return json.dumps([
        {"text": example.replace(word, "<b>%s</b>" % word, 1), "mp3": word + "_ex1.mp3", "status": "1"},
        {"text": "<b>%s</b> is one of the most common words in English." % word, "mp3": word + "_ex2.mp3", "status": "1"},
        {"text": "Play all", "mp3": word + "_all.mp3", "status": "2"},
        {"text": "Play all with pauses", "mp3": word + "_all_pause.mp3", "status": "3"},
    ])


def main():
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    c = db.cursor()
    c.execute("CREATE TABLE android_metadata (locale TEXT)")
    c.execute("INSERT INTO android_metadata VALUES ('en_US')")
    for sql in USER_TABLES:
        c.execute(sql)

    c.execute("CREATE TABLE word(id INTEGER PRIMARY KEY, word TEXT, spelling TEXT, bre TEXT, ame TEXT, status INTEGER, code TEXT, type TEXT, imgs TEXT, s TEXT, w TEXT,"
              " context TEXT, example TEXT, collocation TEXT, etymologies TEXT, wordsets TEXT, verbs TEXT, phrases TEXT, wordfamilie TEXT)")
    c.executemany("INSERT INTO word VALUES (" + ",".join("?" * 19) + ")", word_rows())

    c.execute("CREATE TABLE topic(id INTEGER PRIMARY KEY, name TEXT, code TEXT, word TEXT, status INTEGER)")
    c.execute("CREATE TABLE topic_word(id INTEGER PRIMARY KEY, word_id INTEGER, topic_id INTEGER, topic_name TEXT, word TEXT, code TEXT, status INTEGER)")
    words = {w[0]: w for w in WORDS}
    n = 0
    for tid, name, code, sample, wids in TOPICS:
        c.execute("INSERT INTO topic VALUES (?,?,?,?,?)", (tid, enc(name), enc(code), enc(sample), 1))
        for wid in wids:
            n += 1
            c.execute("INSERT INTO topic_word VALUES (?,?,?,?,?,?,?)",
                      (n, wid, tid, enc(name), enc(words[wid][1]), enc(words[wid][1]), 1 if words[wid][9] else 0))

    for table in ("culture", "collocations"):
        c.execute("CREATE TABLE %s(id INTEGER PRIMARY KEY, word TEXT, code TEXT, type TEXT, bre TEXT, ame TEXT, status INTEGER, context TEXT)" % table)
        for cid, word, code, typ, bre, ame, html in (CULTURE if table == "culture" else COLLOCATIONS):
            c.execute("INSERT INTO %s VALUES (?,?,?,?,?,?,?,?)" % table,
                      (cid, word, enc(code), enc(typ), enc(bre), enc(ame), 1 if html else 0, html))

    c.execute("CREATE TABLE thesaurus(id INTEGER PRIMARY KEY, word TEXT, code TEXT, bre TEXT, ame TEXT)")
    for tid, word, code, bre, ame in THESAURUS:
        c.execute("INSERT INTO thesaurus VALUES (?,?,?,?,?)", (tid, word, enc(code), enc(bre), enc(ame)))
    c.execute("CREATE TABLE thesaurus_word(id INTEGER PRIMARY KEY, thesaurus_id INTEGER, title TEXT, content TEXT)")
    n = 0
    for tid in sorted(THESAURUS_SENSES):
        for title, synonyms in THESAURUS_SENSES[tid]:
            n += 1
            c.execute("INSERT INTO thesaurus_word VALUES (?,?,?,?)", (n, tid, title, sense_html(title, synonyms)))

    c.execute("CREATE TABLE grammar_english_category(id INTEGER PRIMARY KEY, name TEXT, description TEXT, define TEXT)")
    c.executemany("INSERT INTO grammar_english_category VALUES (?,?,?,?)", GRAMMAR_CATEGORIES)
    c.execute("CREATE TABLE grammar_english_content(id INTEGER PRIMARY KEY, cid INTEGER, title TEXT, content TEXT)")
    c.executemany("INSERT INTO grammar_english_content VALUES (?,?,?,?)", GRAMMAR_CONTENTS)

    c.execute("CREATE TABLE test_category(id INTEGER PRIMARY KEY, name TEXT, code TEXT, parent_id INTEGER)")
    for tid, name, code, parent in TEST_CATEGORIES:
        c.execute("INSERT INTO test_category VALUES (?,?,?,?)", (tid, enc(name), code, parent))
    c.execute("CREATE TABLE test_unit(id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, code TEXT, content TEXT, type TEXT, score TEXT)")
    n = 0
    for cat in sorted(UNIT_QUESTIONS):
        for i, (q, opts, right) in enumerate(UNIT_QUESTIONS[cat]):
            n += 1
            c.execute("INSERT INTO test_unit VALUES (?,?,?,?,?,?,?)",
                      (n, cat, enc("Unit %d" % (i + 1)), enc("unit-%d" % n), enc(unit_html(q, opts, right, n)), "quiz", "0"))

    for table, rows in TOP_LISTS.items():
        c.execute("CREATE TABLE %s(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT)" % table)
        for rid, wid, freq, isa in rows:
            w = words[wid]
            c.execute("INSERT INTO %s VALUES (?,?,?,?,?,?,?)" % table,
                      (rid, tenc(w[1]), tenc(str(wid)), tenc(freq), tenc(w[2]), isa, top_data(w[1], re.sub(r"<[^>]+>", "", w[8]))))

    # The Longman and Thai word lists read by WordRepository3.loadRecentWordsByDictionary: one row
    # each for every word id, since recent_es / recent_se store the word table's id.
    for table, rows in (("english", [(w[0], w[1], w[2], w[1] + "_bre.mp3", w[7]) for w in WORDS]),
                        ("thai", [(w[0], THAI[w[1]], w[2], w[1] + "_th.mp3", w[1]) for w in WORDS])):
        c.execute("CREATE TABLE %s(id INTEGER PRIMARY KEY, word TEXT, cna TEXT, mps TEXT, destination TEXT, synonym TEXT, more TEXT, status INTEGER)" % table)
        for rid, word, cna, mps, dest in rows:
            c.execute("INSERT INTO %s VALUES (?,?,?,?,?,?,?,?)" % table, (rid, word, enc(cna), enc(mps), enc(dest), "", "", 1))

    c.execute("PRAGMA user_version = 1")
    db.commit()
    c.execute("VACUUM")
    db.close()
    print("wrote", OUT, os.path.getsize(OUT), "bytes")


if __name__ == "__main__":
    main()
