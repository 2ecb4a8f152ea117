/* Entry page of the word tab: speakers play the British / American sound (a local file when the app
   set phat_am_1 / phat_am_2), and pictures open in the picture screen through OK.CallImage. */
(function () {
    var player = null;

    function play(src) {
        if (!src) return;
        if (player) player.pause();
        player = new Audio(src);
        player.play();
    }

    document.addEventListener('click', function (e) {
        var el = e.target;
        while (el && el !== document.body) {
            if (el.classList && el.classList.contains('speaker')) {
                var src = el.getAttribute('data-src-mp3');
                if (el.classList.contains('brefile') && typeof phat_am_1 !== 'undefined' && phat_am_1) src = 'file://' + phat_am_1;
                if (el.classList.contains('amefile') && typeof phat_am_2 !== 'undefined' && phat_am_2) src = 'file://' + phat_am_2;
                play(src);
                return;
            }
            if (el.tagName === 'IMG' && el.classList.contains('thumb') && window.OK) {
                window.OK.CallImage(el.src);
                return;
            }
            el = el.parentNode;
        }
    }, false);
})();
