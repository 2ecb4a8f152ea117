/* Entry pages (word, culture, collocations): speakers, pictures, symbols, origin and cross-references.
   phat_am_1 / phat_am_2 are set by the app to local British / American mp3 paths ('' when none). */
(function () {
    var player = null;

    function play(src) {
        if (!src) return;
        if (player) player.pause();
        player = new Audio(src);
        player.play();
    }

    function local(name) {
        return (typeof window[name] !== 'undefined' && window[name]) ? 'file://' + window[name] : '';
    }

    function onClick(e) {
        var el = e.target;
        while (el && el !== document.body) {
            if (el.classList && el.classList.contains('speaker')) {
                var src = el.getAttribute('data-src-mp3');
                if (el.classList.contains('brefile') && local('phat_am_1')) src = local('phat_am_1');
                if (el.classList.contains('amefile') && local('phat_am_2')) src = local('phat_am_2');
                play(src);
                return;
            }
            if (el.tagName === 'IMG' && el.classList.contains('thumb')) {
                if (window.Android && window.Android.OpenImgDetail) window.Android.OpenImgDetail(el.src);
                else if (window.OK) window.OK.CallImage(el.src);
                return;
            }
            if (el.hasAttribute && el.hasAttribute('data-title') && window.Android && window.Android.ShowInfoKyHieu) {
                window.Android.ShowInfoKyHieu(el.getAttribute('data-title'), el.getAttribute('data-des') || '');
                return;
            }
            if (el.classList && el.classList.contains('origin') && window.Android && window.Android.OpenOrigin) {
                window.Android.OpenOrigin(el.getAttribute('data-type') || '');
                return;
            }
            if (el.hasAttribute && el.hasAttribute('data-goto') && window.Android && window.Android.GoTo) {
                window.Android.GoTo(el.getAttribute('data-goto'));
                return;
            }
            el = el.parentNode;
        }
    }

    document.addEventListener('click', onClick, false);
})();
