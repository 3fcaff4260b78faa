#!/usr/bin/env python3
"""Lists every resource the sources name (R.<type>.<name>) or use by number (0x7f......, 2131......)
that the R made by aapt lacks. Prints "none missing" and exits 0 when all are there.
Run after `mvn generate-sources`: python3 build/res_check.py"""
import os, re, sys

R = 'target/generated-sources/r/com/torletro/videoaddesigner/R.java'
TYPES = 'anim|animator|attr|bool|color|dimen|drawable|font|fraction|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml|array'
# R as the app's own: bare, or qualified with the app's package
name_ref = re.compile(r'(?:(?<![\w.])|(?<=com\.torletro\.videoaddesigner\.))R\.(' + TYPES + r')\.(\w+)')
number = re.compile(r'(?<![\w.])(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})(?![\w.])')
# type bytes the app's numbers use; attr and anim are named instead (aapt makes attr type 01)
NUMBER_TYPES = {5: 'color', 6: 'dimen', 7: 'drawable', 8: 'id', 9: 'integer', 0xb: 'layout',
                0xf: 'raw', 0x10: 'string', 0x11: 'style', 0x13: 'xml'}

names, values, cls = {}, set(), None
for line in open(R):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.match(r'\s*public static (?:final )?int(\[\])? (\w+)\s*=\s*(0x[0-9a-fA-F]+)?', line)
    if m and cls:
        names.setdefault(cls, set()).add(m.group(2))
        if m.group(3) and not m.group(1):
            values.add((cls, int(m.group(3), 16)))

missing = set()
for base in ('src/main/java', 'src/pending/java'):
    for d, _, fs in os.walk(base):
        for f in fs:
            if not f.endswith(('.java', '.kt')):
                continue
            p = os.path.join(d, f)
            t = open(p, encoding='utf-8', errors='replace').read()
            # a file that imports a library's R names that library's resources with a bare R
            library_r = re.search(r'^import (?!com\.torletro\.videoaddesigner\.)[\w.]+\.R;?$', t, re.M)
            for m in name_ref.finditer(t):
                if library_r and not t[:m.start()].endswith('videoaddesigner.'):
                    continue
                if m.group(2) not in names.get(m.group(1), ()):
                    missing.add('R.%s.%s  (%s)' % (m.group(1), m.group(2), p))
            for m in number.finditer(t):
                s = m.group(1)
                v = int(s, 16) if s.lower().startswith('0x') else int(s)
                ty = NUMBER_TYPES.get((v >> 16) & 0xff)
                if v >> 24 != 0x7f or (v >> 16) & 0xff in (1, 3):
                    if v >> 24 == 0x7f and (v >> 16) & 0xff in (1, 3):
                        missing.add('0x%08x  (anim/attr number, name it: %s)' % (v, p))
                    continue
                if ty and (ty, v) not in values:
                    missing.add('0x%08x %s  (%s)' % (v, ty, p))
for m in sorted(missing):
    print('missing:', m)
print('%d missing' % len(missing) if missing else 'none missing')
sys.exit(1 if missing else 0)
