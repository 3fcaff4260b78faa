#!/usr/bin/env python3
"""One-time pass over src/main/res/layout: places and sizes the views the layouts stack at the top left.

A ConstraintLayout's unplaced children go into a wrapping Flow (controls, in file order) above its
lists, pagers and previews, which share the rest of the height; a view whose id starts with an empty
container's id followed by "_" moves into that container; a FrameLayout-like parent with several
children gets one ConstraintLayout inside to place them; texts and buttons without words get a label
made from their id (res/values/layouts.xml); icons without art get the plain placeholder.
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

A = 'http://schemas.android.com/apk/res/android'
P = 'http://schemas.android.com/apk/res-auto'
T = 'http://schemas.android.com/tools'
ET.register_namespace('android', A)
ET.register_namespace('app', P)
ET.register_namespace('tools', T)
a = lambda n: '{%s}%s' % (A, n)
p = lambda n: '{%s}%s' % (P, n)

CL = ('ConstraintLayout', 'SceneView', 'AddSceneItemView')
FRAMES = ('FrameLayout', 'CardView', 'MaterialCardView', 'CoordinatorLayout')
CONTAINERS = ('RelativeLayout', 'FrameLayout', 'LinearLayout', 'LinearLayoutCompat', 'ConstraintLayout',
              'CardView', 'MaterialCardView')
BIG = re.compile(r'Recycler|Pager|Surface|Texture|VideoView|WebView|ScrollView|FragmentContainer|'
                 r'SubsamplingScale|PlayerView|Timeline|SceneView|ImageCropView|CropImageView|StyledPlayer')
BIG_ID = re.compile(r'preview|player|canvas|video_view|surface|scenes?$|content_view$|crop')
CONTROL = re.compile(r'(^|_)(btn|button|icon|ic|close|back|cancel|ok|done|more|menu|setting|settings|premium|'
                     r'delete|play|pause|undo|redo|add|share|notice|edit|next|prev|save|remove|info|help|'
                     r'search|clear|arrow|check|tab|apply|confirm|retry|upgrade|download|upload|camera|'
                     r'gallery|crown|pro|vip|badge|logo|star|favorite|like|expand|collapse|sort|filter|accept|deny|agree|decline|'
                     r'skip|go|start|continue|buy|purchase|subscribe|restore|login|logout|select|choose|reset|'
                     r'replace|produce|export|create|generate|try)(_|$)',
                     re.I)
TEXTS = ('TextView', 'Button', 'CheckBox', 'RadioButton', 'SwitchMaterial', 'MaterialButton', 'Chip',
         'SwitchCompat', 'Switch', 'CheckedTextView', 'ToggleButton', 'AppCompatButton', 'MaterialCheckBox',
         'AppCompatTextView', 'MaterialTextView', 'AppCompatCheckBox', 'MaterialRadioButton')
EDITS = re.compile(r'EditText')
IMAGES = re.compile(r'(ImageView|ImageButton)$')
SEEK = re.compile(r'SeekBar|Slider')

labels = {}
# Words for the controls of the start screens, where the id alone does not say them plainly.
LABELS = {'cl_gdpr_accept': 'Accept', 'cl_gdpr_deny': 'Deny', 'lets_go_button': "Let's go",
          'cl_gdpr_required_check': 'I agree to the terms', 'btnProduce': 'Produce'}


def short(tag):
    return tag.rsplit('.', 1)[-1] if isinstance(tag, str) else ''


def vid(e):
    v = e.get(a('id')) or ''
    return v.split('/', 1)[1] if '/' in v else ''


def words(i):
    w = re.sub(r'([a-z0-9])([A-Z])', r'\1_\2', i).lower().split('_')
    while len(w) > 1 and w[0] in ('tv', 'txt', 'text', 'btn', 'button', 'lbl', 'label', 'cl', 'ib', 'iv', 'img'):
        w = w[1:]
    while len(w) > 1 and w[-1] in ('tv', 'txt', 'text', 'btn', 'button', 'view', 'label', 'lbl', 'textview'):
        w = w[:-1]
    w = [x for x in w if x and not x.isdigit()] or ['label']
    s = ' '.join(w)
    return s[0].upper() + s[1:]


def label(e):
    i = vid(e)
    if not i:
        return None
    name = 'lbl_' + re.sub(r'([a-z0-9])([A-Z])', r'\1_\2', i).lower()
    labels[name] = LABELS.get(i, words(i)).replace("'", "\\'")
    return '@string/' + name


def wrap(e, n):
    return e.get(a('layout_' + n)) == 'wrap_content'


def is_empty_group(e):
    return short(e.tag) in CONTAINERS and len(list(e)) == 0


def size(e):
    """Gives words, art or a size to a view that would show none."""
    t = short(e.tag)
    if e.tag == 'include' or len(list(e)):
        return
    if t in TEXTS and not e.get(a('text')):
        l = label(e)
        if l:
            e.set(a('text'), l)
    elif EDITS.search(t):
        if not e.get(a('hint')) and not e.get(a('text')):
            l = label(e)
            if l:
                e.set(a('hint'), l)
        if wrap(e, 'width'):
            e.set(a('layout_width'), '200dp')
    elif IMAGES.search(t) and not e.get(a('src')) and not e.get(p('srcCompat')):
        if CONTROL.search(vid(e)) and not e.get(a('background')):
            e.set(a('src'), '@drawable/layout_placeholder')
            for n in ('width', 'height'):
                if wrap(e, n):
                    e.set(a('layout_' + n), '40dp')
    elif SEEK.search(t) and wrap(e, 'width'):
        e.set(a('layout_width'), '200dp')
    elif t == 'View' and wrap(e, 'width') and wrap(e, 'height'):
        if CONTROL.search(vid(e)):
            # a control drawn as a bare View: a text view with its words
            e.tag = 'TextView'
            e.set(a('padding'), '8dp')
            e.set(a('text'), label(e))
        else:
            # a bare View measures to its whole parent at wrap_content
            e.set(a('layout_width'), '1px')
            e.set(a('layout_height'), '1px')
    elif t in CONTAINERS and CONTROL.search(vid(e)):
        for n in ('width', 'height'):
            if wrap(e, n):
                e.set(a('layout_' + n), '40dp')
        if not e.get(a('background')):
            e.set(a('background'), '@drawable/layout_placeholder')


def nest(parent):
    """Moves a sibling whose id is '<container id>_...' into that empty container."""
    kids = list(parent)
    groups = sorted([k for k in kids if is_empty_group(k) and vid(k)], key=lambda k: -len(vid(k)))
    for g in groups:
        pre = vid(g) + '_'
        for k in list(parent):
            if k is not g and vid(k).startswith(pre) and k.get(a('layout_width')) != 'match_parent':
                parent.remove(k)
                g.append(k)


# containers the code puts fragments in (.replace/.add with their id)
HOSTS = {x.replace('_', '').lower() for x in (
    'compose editPanelContent effectSubFragmentContainer eltetia_fragment_container f_frame fragmentContainer '
    'fragmentContainerView fragment_container fragment_container_container_view fragment_container_view '
    'fullscreen_fragment_container music_fragment source_fragment tool_fragment_container_view '
    'tool_fragment_container_view_full centerFrame containerView fontSelectionContainer fragmentFourth '
    'fragmentThird innerFrame settingFragmentContainerView').split()}


def big(e):
    t = short(e.tag)
    if e.tag == 'include':
        return False
    if vid(e).replace('_', '').lower() in HOSTS and len(list(e)) == 0:
        return True
    return bool(BIG.search(t)) or (bool(BIG_ID.search(vid(e).lower())) and t not in TEXTS and
                                   not CONTROL.search(vid(e)))


def helper(e):
    t = short(e.tag)
    return t in ('Guideline', 'Barrier', 'Group', 'Flow', 'Layer', 'Placeholder') or e.tag is ET.Comment \
        or not isinstance(e.tag, str)


def place_cl(e, flow_n):
    kids = [k for k in list(e) if isinstance(k.tag, str)]
    for k in kids:
        if short(k.tag) == 'Guideline':
            if not k.get(a('orientation')):
                k.set(a('orientation'), 'horizontal')
            if not any(k.get(p(x)) for x in ('layout_constraintGuide_percent', 'layout_constraintGuide_begin',
                                              'layout_constraintGuide_end')):
                k.set(p('layout_constraintGuide_percent'), '0.5')
    free = [k for k in kids if not helper(k) and not any(x.startswith('{%s}layout_constraint' % P) for x in k.attrib)
            and (big(k) or not (k.get(a('layout_width')) == 'match_parent' and
                                k.get(a('layout_height')) == 'match_parent'))]
    placed = [k for k in kids if not helper(k) and k not in free]
    if len(placed) > len(free) or not free:
        return
    wrapped, tall = wrap(e, 'width'), not wrap(e, 'height')
    small = [k for k in free if not big(k) and vid(k)]
    bigs = [k for k in free if big(k) and vid(k)]
    fid = 'layout_flow' if flow_n == 0 else 'layout_flow_%d' % flow_n
    idx = kids.index(free[0]) if free[0] in list(e) else 0
    if small:
        f = ET.Element('androidx.constraintlayout.helper.widget.Flow')
        f.set(a('id'), '@+id/' + fid)
        f.set(a('layout_width'), 'wrap_content' if wrapped else '0dp')
        f.set(a('layout_height'), 'wrap_content')
        f.set(a('padding'), '4dp')
        f.set(p('constraint_referenced_ids'), ','.join(vid(k) for k in small))
        if wrapped:
            f.set(a('orientation'), 'vertical')
            f.set(p('flow_horizontalAlign'), 'center')
        else:
            f.set(p('flow_wrapMode'), 'chain')
            f.set(p('flow_verticalStyle'), 'packed')
            f.set(p('flow_verticalBias'), '0')
            f.set(p('flow_horizontalStyle'), 'packed')
            f.set(p('flow_horizontalBias'), '0')
        f.set(p('flow_horizontalGap'), '6dp')
        f.set(p('flow_verticalGap'), '4dp')
        f.set(p('layout_constraintTop_toTopOf'), 'parent')
        f.set(p('layout_constraintStart_toStartOf'), 'parent')
        f.set(p('layout_constraintEnd_toEndOf'), 'parent')
        e.insert(list(e).index(free[0]), f)
    prev = '@+id/' + fid if small else 'parent'
    for n, k in enumerate(bigs):
        k.set(a('layout_width'), '0dp' if not wrapped else k.get(a('layout_width')) if
              k.get(a('layout_width')) not in ('wrap_content', 'match_parent') else '240dp')
        k.set(p('layout_constraintStart_toStartOf'), 'parent')
        k.set(p('layout_constraintEnd_toEndOf'), 'parent')
        k.set(p('layout_constraintTop_to' + ('Bottom' if prev != 'parent' else 'Top') + 'Of'), prev)
        if not tall:
            if k.get(a('layout_height')) in ('wrap_content', 'match_parent', '0dp'):
                k.set(a('layout_height'), '160dp')
        else:
            k.set(a('layout_height'), '0dp')
            nxt = '@+id/' + vid(bigs[n + 1]) if n + 1 < len(bigs) else 'parent'
            k.set(p('layout_constraintBottom_to' + ('Top' if nxt != 'parent' else 'Bottom') + 'Of'), nxt)
        prev = '@+id/' + vid(k)


def wrap_frame(e):
    """A FrameLayout-like parent with several children: one ConstraintLayout inside places them."""
    kids = [k for k in list(e) if isinstance(k.tag, str)]
    movable = [k for k in kids if not (k.get(a('layout_width')) == 'match_parent' and
                                       k.get(a('layout_height')) == 'match_parent')]
    if len(movable) < 2:
        return None
    c = ET.Element('androidx.constraintlayout.widget.ConstraintLayout')
    c.set(a('layout_width'), 'wrap_content' if wrap(e, 'width') else 'match_parent')
    c.set(a('layout_height'), 'match_parent' if any(big(k) for k in movable) and not wrap(e, 'height')
          else 'wrap_content')
    e.insert(list(e).index(movable[0]), c)
    for k in movable:
        e.remove(k)
        c.append(k)
        for x in list(k.attrib):
            if x in (a('layout_gravity'),):
                del k.attrib[x]
    return c


counter = [0]
NS = {A: 'android', P: 'app', T: 'tools'}


def q(n):
    if n.startswith('{'):
        u, l = n[1:].split('}')
        return NS[u] + ':' + l
    return n


def esc(v):
    return v.replace('&', '&amp;').replace('<', '&lt;').replace('"', '&quot;')


def write(e, d, top=False):
    """Writes one attribute a line, as the layouts were written."""
    i = '    ' * d
    if not isinstance(e.tag, str):
        return i + '<!--' + e.text + '-->\n'
    at = []
    if top:
        s = ET.tostring(e, encoding='unicode')
        at += ['xmlns:%s="%s"' % (NS[u], u) for u in (A, P, T) if '{%s}' % u in s or 'xmlns:' + NS[u] in s]
    at += ['%s="%s"' % (q(k), esc(v)) for k, v in e.attrib.items()]
    head = i + '<' + e.tag + ''.join('\n' + i + '    ' + x if n or not top else ' ' + x
                                      for n, x in enumerate(at))
    kids = list(e)
    if not kids:
        return head + ' />\n'
    return head + '>\n' + ''.join(write(k, d + 1) for k in kids) + i + '</' + e.tag + '>\n'


def walk(e, depth=0):
    if not isinstance(e.tag, str):
        return
    t = short(e.tag)
    if len(list(e)) > 1:
        nest(e)
    for k in list(e):
        size(k)
    if t in FRAMES and len(list(e)) > 1:
        c = wrap_frame(e)
        if c is not None:
            walk(c, depth + 1)
            return
    if t in CL or t in ('ConstraintLayout',):
        place_cl(e, counter[0])
        counter[0] += 1
    elif t == 'RelativeLayout':
        prev = None
        for k in list(e):
            if not isinstance(k.tag, str) or not vid(k):
                continue
            if not any(x.startswith('{%s}layout_' % A) and x not in (a('layout_width'), a('layout_height'))
                       and 'margin' not in x for x in k.attrib):
                k.set(a('layout_centerHorizontal'), 'true')
                if prev is not None:
                    k.set(a('layout_below'), '@+id/' + prev)
            prev = vid(k)
    elif t in ('LinearLayout', 'LinearLayoutCompat') and not e.get(a('orientation')) and len(list(e)) > 3:
        e.set(a('orientation'), 'vertical')
    for k in list(e):
        walk(k, depth + 1)


def main(files):
    for f in files:
        counter[0] = 0
        tree = ET.parse(f, ET.XMLParser(target=ET.TreeBuilder(insert_comments=True)))
        root = tree.getroot()
        size(root)
        walk(root)
        body = write(root, 0, True)
        with open(f, 'w') as o:
            o.write('<?xml version="1.0" encoding="utf-8"?>\n' + body)
    old = {}
    out = 'src/main/res/values/layouts.xml'
    if os.path.exists(out):
        for m in re.finditer(r'<string name="([^"]+)">([^<]*)</string>', open(out).read()):
            old[m.group(1)] = m.group(2)
    strings = open('src/main/res/values/strings.xml').read()
    have = set(re.findall(r'<string name="([^"]+)"', strings))
    old.update({k: v for k, v in labels.items() if k not in have and k not in old})
    with open(out, 'w') as o:
        o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Labels of the texts and buttons the layouts show'
                ' before their code fills them. -->\n<resources>\n')
        for k in sorted(old):
            o.write('    <string name="%s">%s</string>\n' % (k, old[k]))
        o.write('</resources>\n')


if __name__ == '__main__':
    main(sys.argv[1:] or sorted(glob.glob('src/main/res/layout/*.xml')))
