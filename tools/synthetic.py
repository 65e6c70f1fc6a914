#!/usr/bin/env python3
"""The view accessors that the Kotlin Android Extensions plugin generated, for Kotlin 2.1 (which has no
such plugin); called by android-build.sh after aapt has made R.

synthetic.py LAYOUT_DIR SOURCES OUT: for each layout that a file under SOURCES imports as
`kotlinx.android.synthetic.main.<layout>`, writes package kotlinx.android.synthetic.main.<layout> with one
property per id on Activity, Fragment and View, and its `.view` package with the View ones, typed by the
id's view tag (ids of <include>d layouts too; an id given views of several types is a View).
"""
import os, re, sys, xml.etree.ElementTree as ET

layout_dir, sources, out = sys.argv[1], sys.argv[2], sys.argv[3]
A = '{http://schemas.android.com/apk/res/android}'
VIEW_PACKAGE = {'View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'}


def view_class(tag, element):
    if tag == 'view':
        tag = element.get('class', 'View')
    if '.' in tag:
        return tag
    if tag in VIEW_PACKAGE:
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def layout_ids(name, seen=()):
    """(id, class) pairs of a layout, its includes followed; the root's class first."""
    path = os.path.join(layout_dir, name + '.xml')
    if name in seen or not os.path.exists(path):
        return [], None
    ids, root = [], ET.parse(path).getroot()

    def walk(element):
        tag = element.tag
        if tag == 'include':
            included = element.get('layout', '').replace('@layout/', '')
            inner, inner_root = layout_ids(included, seen + (name,))
            ids.extend(inner)
            own = element.get(A + 'id', '')
            if own.startswith('@+id/') or own.startswith('@id/'):
                ids.append((own.split('/', 1)[1], inner_root or 'android.view.View'))
            return
        own = element.get(A + 'id', '')
        if tag not in ('merge', 'fragment', 'requestFocus') and (own.startswith('@+id/') or own.startswith('@id/')):
            ids.append((own.split('/', 1)[1], view_class(tag, element)))
        for child in element:
            walk(child)

    walk(root)
    return ids, (None if root.tag == 'merge' else view_class(root.tag, root))


os.makedirs(out, exist_ok=True)
imported = set()
for folder, _, files in os.walk(sources):
    for f in files:
        if f.endswith('.kt'):
            text = open(os.path.join(folder, f), encoding='utf-8', errors='replace').read()
            imported.update(re.findall(r'^import kotlinx\.android\.synthetic\.main\.(\w+)', text, re.M))

for layout in sorted(imported):
    types = {}
    for view_id, cls in layout_ids(layout)[0]:
        types[view_id] = cls if types.get(view_id, cls) == cls else 'android.view.View'
    package = 'kotlinx.android.synthetic.main.' + layout
    on_view = ['val android.view.View.`%s`: %s get() = findViewById(R.id.%s)' % (i, t, i) for i, t in sorted(types.items())]
    on_owner = []
    for i, t in sorted(types.items()):
        on_owner.append('val android.app.Activity.`%s`: %s get() = findViewById(R.id.%s)' % (i, t, i))
        on_owner.append('val androidx.fragment.app.Fragment.`%s`: %s get() = requireView().findViewById(R.id.%s)' % (i, t, i))
    for pkg, lines in ((package, on_owner + on_view), (package + '.view', on_view)):
        folder = os.path.join(out, *pkg.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'Synthetic.kt'), 'w') as f:
            f.write('package %s\n\nimport com.quasatro.youbo.R\n\n' % pkg)
            f.write('\n'.join(lines) + '\n')
