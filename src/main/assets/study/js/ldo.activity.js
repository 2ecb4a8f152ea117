/* Study centre units: each .activity holds one question (data-answer = index of the right option);
   its Check button marks the chosen option right or wrong. */
function ldoCheck(activity) {
    var right = activity.getAttribute('data-answer');
    var chosen = activity.querySelector('input[type=radio]:checked');
    var result = activity.querySelector('.result');
    if (!chosen) {
        result.textContent = 'Choose an answer first.';
        result.className = 'result';
    } else if (chosen.value === right) {
        result.textContent = 'Correct!';
        result.className = 'result right';
    } else {
        result.textContent = 'Try again.';
        result.className = 'result wrong';
    }
}
