/* Double-tap a word to highlight it; double-tap it again to clear the highlight. */
(function () {
    document.addEventListener('dblclick', function (e) {
        var el = e.target;
        if (el.classList && el.classList.contains('udo-mark')) {
            el.outerHTML = el.innerHTML;
            return;
        }
        var sel = window.getSelection();
        if (!sel || sel.rangeCount === 0 || sel.isCollapsed) return;
        var mark = document.createElement('span');
        mark.className = 'udo-mark';
        mark.style.backgroundColor = '#fff3a0';
        try { sel.getRangeAt(0).surroundContents(mark); } catch (err) { }
        sel.removeAllRanges();
    }, false);
})();
