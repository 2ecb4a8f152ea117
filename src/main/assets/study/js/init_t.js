/* Runs at the end of a study page: wires the Check buttons of the unit shown. */
(function () {
    var activities = document.querySelectorAll('#activity_area .activity');
    for (var i = 0; i < activities.length; i++) {
        (function (activity) {
            var button = activity.querySelector('.check');
            if (button) button.addEventListener('click', function () { ldoCheck(activity); }, false);
        })(activities[i]);
    }
})();
