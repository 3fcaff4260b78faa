#!/usr/bin/env python3
"""Rewrites a copy of the libraries' resources into what Debian's aapt (v1) accepts."""
import os, re, shutil, sys

root = sys.argv[1]
A = 'http://schemas.android.com/apk/res/android'
AAPT = 'http://schemas.android.com/aapt'


def folders():
    for lib in sorted(os.listdir(root)):
        for d in sorted(os.listdir(os.path.join(root, lib))):
            yield lib, d, os.path.join(root, lib, d)


# folders for API 30 and newer use @android:color/system_* and the like
for lib, d, p in list(folders()):
    m = re.search(r'-v(\d+)', d)
    if m and int(m.group(1)) >= 30:
        shutil.rmtree(p)

macros = {}
for lib, d, p in folders():
    if d.startswith('values'):
        for f in os.listdir(p):
            for name, body in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(p, f)).read(), re.S):
                macros[name] = body.strip()

counter = [0]


def split_inline(path, text):
    """Moves each inline <aapt:attr name="X"> child into a drawable file of its own."""
    while '<aapt:attr' in text:
        m = re.search(r'<aapt:attr name="([^"]+)">\s*(.*?)\s*</aapt:attr>', text, re.S)
        if not m:
            break
        counter[0] += 1
        name = 'aapt_inline_%d' % counter[0]
        body = m.group(2)
        if 'xmlns:android' not in body:
            body = re.sub(r'^<(\S+)', r'<\1 xmlns:android="%s" xmlns:aapt="%s"' % (A, AAPT), body, count=1)
        folder = os.path.join(os.path.dirname(os.path.dirname(path)), 'drawable')
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, name + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + body + '\n')
        text = text[:m.start()] + text[m.end():]
        attr = m.group(1)
        # put the reference on the enclosing element's start tag
        start = text.rfind('<', 0, m.start())
        while text[start + 1] in '/!?':
            start = text.rfind('<', 0, start)
        end = text.find('>', start)
        text = text[:end] + ' %s="@drawable/%s"' % (attr, name) + text[end:]
    return text


for lib, d, p in list(folders()):
    for f in list(os.listdir(p)):
        fp = os.path.join(p, f)
        if not f.endswith('.xml'):
            continue
        text = orig = open(fp, encoding='utf-8').read()
        for name, body in macros.items():
            text = text.replace('@macro/' + name, body)
        if d.startswith('values'):
            text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
            text = re.sub(r'<id name=', '<item type="id" name=', text)
            text = re.sub(r'(<item type="id" name="[^"]+")\s*/>', r'\1/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
            text = text.replace('<attr name="android:lStar"', '<attr name="lStar"')

            def dedupe(m):
                seen, out = set(), []
                for line in m.group(0).split('\n'):
                    a = re.match(r'\s*<attr name="([^"]+)"\s*/>', line)
                    if a:
                        if a.group(1) in seen:
                            continue
                        seen.add(a.group(1))
                    out.append(line)
                return '\n'.join(out)
            text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
        else:
            text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            text = re.sub(r'"@id/', '"@+id/', text)
            text = split_inline(fp, text)
        if text != orig:
            open(fp, 'w', encoding='utf-8').write(text)
